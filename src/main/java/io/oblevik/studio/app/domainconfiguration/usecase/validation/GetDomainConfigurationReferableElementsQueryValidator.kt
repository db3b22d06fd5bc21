/*
 * Validates a referable-elements query by checking only its collection path; each call to rules()
 * builds a new single-rule list from the current query.
 */
package io.oblevik.studio.app.domainconfiguration.usecase.validation

import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationReferableElementsQuery
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator

class GetDomainConfigurationReferableElementsQueryValidator(
    val query: GetDomainConfigurationReferableElementsQuery
) : Validator() {
    override fun rules(): List<ValidationRule> = listOf(
        CollectionPathValidationRule(query.collectionPath)
    )
}
