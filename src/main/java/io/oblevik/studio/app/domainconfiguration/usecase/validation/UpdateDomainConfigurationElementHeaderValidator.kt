/*
 * Validates an element header update by checking its collection path and that its code has no
 * forbidden characters.
 */
package io.oblevik.studio.app.domainconfiguration.usecase.validation

import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationCollectionElementHeader

internal class UpdateDomainConfigurationElementHeaderValidator(
    val header: DomainConfigurationCollectionElementHeader
) : Validator() {
    /**
     * The return type is narrowed to DomainConfigurationValidationRule, so any rule added here
     * must be of that type.
     */
    override fun rules(): List<DomainConfigurationValidationRule> = listOf(
        CollectionPathValidationRule(header.collectionPath),
        DomainConfigurationCodeForbiddenCharactersValidationRule(
            header.code
        )
    )
}
