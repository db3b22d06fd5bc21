/*
 * Validates a copyable-elements query by checking only its collection path; each call to rules()
 * builds a new single-rule list from the current query.
 */
package io.oblevik.studio.app.domainconfiguration.usecase.validation

import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationCopyableElementsQuery
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator

class GetDomainConfigurationCopyableElementsQueryValidator(
    val query: GetDomainConfigurationCopyableElementsQuery
) : Validator() {
    override fun rules(): List<ValidationRule> = listOf(
        CollectionPathValidationRule(query.collectionPath)
    )
}
