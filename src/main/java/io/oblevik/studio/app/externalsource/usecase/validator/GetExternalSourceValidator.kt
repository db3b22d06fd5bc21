/*
 * Chooses the validation rules for a get-external-source query. Rules apply only to a head query
 * that names a region code or a version number. In that case the profile code, region code and
 * version number must each be present and not blank. Any other query gets an empty list and so
 * adds no rules.
 */
package io.oblevik.studio.app.externalsource.usecase.validator

import io.oblevik.studio.app.externalsource.dto.GetExternalSourceQuery
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.app.validation.rule.NotBlankValidationRule
import io.oblevik.studio.app.validation.rule.NotNullValidationRule

class GetExternalSourceValidator(
    val query: GetExternalSourceQuery
) : Validator() {

    override fun rules(): List<ValidationRule> {
        val rules = mutableListOf<ValidationRule>()

        if (query.head && (query.regionCode != null || query.versionNumber != null))  {
            rules += NotNullValidationRule(query.profileCode, FIELD_PROFILE_CODE)
            // Each blank check is added only when its value is non-null, so a missing field gets
            // only its not-null rule. Example: head true, region set, version null gives not-null
            // and not-blank for region, but only not-null for version.
            if(query.profileCode != null)
                rules += NotBlankValidationRule(query.profileCode, FIELD_PROFILE_CODE)
            rules += NotNullValidationRule(query.regionCode, FIELD_REGION_CODE)
            if(query.regionCode != null)
                rules += NotBlankValidationRule(query.regionCode, FIELD_REGION_CODE)
            rules += NotNullValidationRule(query.versionNumber, FIELD_VERSION_NUMBER)
            if(query.versionNumber != null)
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
