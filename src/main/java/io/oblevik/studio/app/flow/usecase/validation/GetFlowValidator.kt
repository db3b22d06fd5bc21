/*
 * Builds the rules for a flow fetch query, and the base Validator applies them. Rules are added
 * only for a head query that names a region or a version. That query must then carry all three
 * identifying fields, each non-null and non-blank.
 */
package io.oblevik.studio.app.flow.usecase.validation

import io.oblevik.studio.app.flow.dto.GetFlowQuery
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.app.validation.rule.NotBlankValidationRule
import io.oblevik.studio.app.validation.rule.NotNullValidationRule

class GetFlowValidator(val query: GetFlowQuery) : Validator() {

    override fun rules(): List<ValidationRule> {
        val rules = mutableListOf<ValidationRule>()
        // Any other query, including a head query with neither region nor version, gets an empty
        // rule list.
        if (query.head && (query.regionCode != null || query.versionNumber != null)) {
            rules += NotNullValidationRule(query.profileCode, FIELD_PROFILE_CODE)

            // The not-blank rule is added only for a non-null value, so a null field gets just the
            // not-null rule.
            if (query.profileCode != null)
                rules += NotBlankValidationRule(query.profileCode, FIELD_PROFILE_CODE)

            rules += NotNullValidationRule(query.regionCode, FIELD_REGION_CODE)
            if (query.regionCode != null)
                rules += NotBlankValidationRule(query.regionCode, FIELD_REGION_CODE)

            rules += NotNullValidationRule(query.versionNumber, FIELD_VERSION_NUMBER)
            if (query.versionNumber != null)
                rules += NotBlankValidationRule(query.versionNumber, FIELD_VERSION_NUMBER)
        }

        return rules
    }

    companion object {
        private const val FIELD_PROFILE_CODE = "profileCode"
        private const val FIELD_REGION_CODE = "regionCode"
        private const val FIELD_VERSION_NUMBER = "versionNumber"
    }
}
