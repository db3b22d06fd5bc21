/*
 * Validates an element-details query, checking region code and version number only when the query
 * targets the head and at least one of the two is supplied.
 */
package io.oblevik.studio.app.domainconfiguration.usecase.validation

import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationElementDetailsQuery
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.app.validation.rule.NotBlankValidationRule
import io.oblevik.studio.app.validation.rule.NotNullValidationRule

internal class GetDomainConfigurationElementDetailsValidator(
    val query: GetDomainConfigurationElementDetailsQuery
) : Validator() {

    override fun rules(): List<ValidationRule> {
        val rules = mutableListOf<ValidationRule>()

        // A query without head, or with both values null, gets an empty list and so passes without
        // checks; head=true, regionCode="EU", versionNumber=null adds NotNull and NotBlank for
        // regionCode but only NotNull for versionNumber.
        if (query.head && (query.regionCode != null || query.versionNumber != null)) {
            rules.add(NotNullValidationRule(query.regionCode, "regionCode"))
            // NotBlank is added only for a non-null value, so a null is reported once, by the
            // not-null rule alone.
            if (query.regionCode != null) {
                rules.add(NotBlankValidationRule(query.regionCode, "regionCode"))
            }
            rules.add(NotNullValidationRule(query.versionNumber, "versionNumber"))
            if (query.versionNumber != null) {
                rules.add(NotBlankValidationRule(query.versionNumber, "versionNumber"))
            }
        }

        return rules
    }

    companion object {
        private const val FIELD_VERSION_NUMBER = "versionNumber"
        private const val FIELD_REGION_CODE = "regionCode"
    }
}
