/*
 * Builds the field checks for a query that fetches an AI model source. Rules apply only when head
 * is set and region code or version number is given; otherwise the list is empty and nothing is
 * checked here. In that case profile code, region code and version number must all be present, and
 * each present one must also be non-blank.
 */
package io.oblevik.studio.app.aimodelsource.usecase.validation

import io.oblevik.studio.app.aimodelsource.dto.GetAiModelSourceQuery
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.app.validation.rule.NotBlankValidationRule
import io.oblevik.studio.app.validation.rule.NotNullValidationRule

class GetAiModelSourceValidator(
    val query: GetAiModelSourceQuery
) : Validator() {

    override fun rules(): List<ValidationRule> {
        val rules = mutableListOf<ValidationRule>()

        if (query.head && (query.regionCode != null || query.versionNumber != null)) {
            rules.add(NotNullValidationRule(query.profileCode, FIELD_PROFILE_CODE))
            // The blank check is added only for a non-null value, so for example a null
            // profileCode gets just the not-null rule, not both.
            if (query.profileCode != null) {
                rules.add(NotBlankValidationRule(query.profileCode, FIELD_PROFILE_CODE))
            }

            rules.add(NotNullValidationRule(query.regionCode, FIELD_REGION_CODE))
            if (query.regionCode != null) {
                rules.add(NotBlankValidationRule(query.regionCode, FIELD_REGION_CODE))
            }

            rules.add(NotNullValidationRule(query.versionNumber, FIELD_VERSION_NUMBER))
            if (query.versionNumber != null) {
                rules.add(NotBlankValidationRule(query.versionNumber, FIELD_VERSION_NUMBER))
            }
        }

        return rules
    }

    companion object {
        private const val FIELD_PROFILE_CODE = "profileCode"
        private const val FIELD_REGION_CODE = "regionCode"
        private const val FIELD_VERSION_NUMBER = "versionNumber"
    }
}
