/*
 * Builds rules for a collection-details query that apply only when the head flag is set and at
 * least one of region code or version number is given. In that case both fields get not-null and
 * non-blank rules.
 */
package io.oblevik.studio.app.domainconfiguration.usecase.validation

import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationCollectionDetailsQuery
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.app.validation.rule.NotBlankValidationRule
import io.oblevik.studio.app.validation.rule.NotNullValidationRule

class GetDomainConfigurationCollectionDetailsValidator(val query: GetDomainConfigurationCollectionDetailsQuery) :
    Validator() {

    override fun rules(): List<ValidationRule> {
        val rules = mutableListOf<ValidationRule>()
        // When head is false, or both fields are null, the list stays empty. For example, head
        // with only regionCode set adds both rules for regionCode but only the not-null rule for
        // versionNumber.
        if (query.head && (query.regionCode != null || query.versionNumber != null)) {
            rules.add(NotNullValidationRule(query.regionCode, FIELD_REGION_CODE))
            // The blank check is added only for a non-null value, so a null field gets the
            // not-null rule alone.
            query.regionCode?.let {
                rules.add(NotBlankValidationRule(it, FIELD_REGION_CODE))
            }
            rules.add(NotNullValidationRule(query.versionNumber, FIELD_VERSION_NUMBER))
            query.versionNumber?.let {
                rules.add(NotBlankValidationRule(it, FIELD_VERSION_NUMBER))
            }
        }
        return rules
    }

    companion object {
        /**
         * Field names passed to the rules so that each message can name the offending field.
         */
        private const val FIELD_VERSION_NUMBER = "versionNumber"
        private const val FIELD_REGION_CODE = "regionCode"
    }

}
