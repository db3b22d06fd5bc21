/*
 * Checks that an element path is "/" or a chain of "code[elementCode]" nodes with no whitespace.
 * When it is not, the rule returns one error carrying the path.
 */
package io.oblevik.studio.app.domainconfiguration.usecase.validation

import io.oblevik.studio.app.domainconfiguration.usecase.validation.DomainValidationUtils.isAnyWhiteSpace
import io.oblevik.studio.app.domainconfiguration.usecase.validation.DomainValidationUtils.isInvalidDomainElementNodePath
import io.oblevik.studio.app.domainconfiguration.usecase.validation.DomainValidationUtils.isRootPath
import io.oblevik.studio.app.domainconfiguration.usecase.validation.DomainValidationUtils.split
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage

data class ElementPathValidationRule(private val elementPath: String) : DomainConfigurationValidationRule {

    override fun validate(): List<ValidationMessage> =
        if (isInvalidElementPath())
            listOf(
                ValidationMessage.error(
                    MessageCode.VALIDATION_INVALID_DOMAIN_CONFIGURATION_ELEMENT_PATH,
                    elementPath
                )
            )
        else
            emptyList()

    private fun isInvalidElementPath(): Boolean {
        // The root "/" is valid here, whereas the collection path rule rejects it.
        if (isRootPath(elementPath)) {
            return false
        }
        if (isAnyWhiteSpace(elementPath)) {
            return true
        }
        // No leading "/" is required, so "a[x]/b[y]" passes. "/a[x]/b" fails because "b" has no
        // element code, "/a[x]//b[y]" fails on its empty inner node, and an empty path fails as a
        // single empty node.
        return split(elementPath, "/").any { isInvalidDomainElementNodePath(it) }
    }

}
