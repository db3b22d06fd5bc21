/*
 * Builds the validation rules for a matrix search query. Rules apply only when head is set and a
 * region code or version number is given; then profile code, region code and version number must
 * all be present and non-blank.
 */
package io.oblevik.studio.app.matrix.usecase.validation

import io.oblevik.studio.app.matrix.dto.SearchMatrixQuery
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.app.validation.rule.NotBlankValidationRule
import io.oblevik.studio.app.validation.rule.NotNullValidationRule

class SearchMatrixValidator(val query: SearchMatrixQuery) : Validator() {

    override fun rules(): List<ValidationRule> {
        val rules = ArrayList<ValidationRule>()
        // For example, head=true with only regionCode set adds not-null rules that flag
        // profileCode and versionNumber, while head=false returns an empty list, so every query
        // passes.
        if (query.head && (query.regionCode != null || query.versionNumber != null)) {
            rules.add(NotNullValidationRule(query.profileCode, FIELD_PROFILE_CODE))
            // A blank check is added only for a non-null value, so a null field gets just the
            // not-null rule.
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
