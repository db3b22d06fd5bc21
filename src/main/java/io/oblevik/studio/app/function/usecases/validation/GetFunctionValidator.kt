/*
 * Builds the validation rules for a function lookup query. Rules are added only for a head query
 * that carries a region code or a version number. In that case profile, region and version must
 * each be non-null and, when present, non-blank. Blank checks are added only for non-null values,
 * so a null field yields only its not-null check.
 */
package io.oblevik.studio.app.function.usecases.validation

import io.oblevik.studio.app.function.dto.GetFunctionQuery
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.app.validation.rule.NotBlankValidationRule
import io.oblevik.studio.app.validation.rule.NotNullValidationRule

class GetFunctionValidator(val query: GetFunctionQuery) : Validator() {

    companion object {
        private const val FIELD_VERSION_NUMBER = "versionNumber"
        private const val FIELD_REGION_CODE = "regionCode"
        private const val FIELD_PROFILE_CODE = "profileCode"
    }

    override fun rules(): List<ValidationRule> {
        val rules = arrayListOf<ValidationRule>()

        // Example: head set with only regionCode given produces four rules, namely three not-null
        // checks and one not-blank check for the region. Any other query gets an empty list.
        if (query.head && (query.regionCode != null || query.versionNumber != null)) {
            run {
                rules.add(NotNullValidationRule(query.profileCode, FIELD_PROFILE_CODE))
                query.profileCode?.let { rules.add(NotBlankValidationRule(it, FIELD_PROFILE_CODE)) }
            }
            run {
                rules.add(NotNullValidationRule(query.regionCode, FIELD_REGION_CODE))
                query.regionCode?.let { rules.add(NotBlankValidationRule(it, FIELD_REGION_CODE)) }
            }
            run {
                rules.add(NotNullValidationRule(query.versionNumber, FIELD_VERSION_NUMBER))
                query.versionNumber?.let { rules.add(NotBlankValidationRule(it, FIELD_VERSION_NUMBER)) }
            }
        }

        return rules
    }
}
