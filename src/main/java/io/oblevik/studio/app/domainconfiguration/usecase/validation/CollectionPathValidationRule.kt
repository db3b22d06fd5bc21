/*
 * Checks that a collection path is well formed and reports one error carrying the raw path when it
 * is not. The path must contain no whitespace, must start with "/" and must not be "/" alone.
 * After splitting on "/", each node before the last must look like "code[elementCode]" and the
 * last must be a non-empty name without brackets.
 */
package io.oblevik.studio.app.domainconfiguration.usecase.validation

import io.oblevik.studio.app.domainconfiguration.usecase.validation.DomainValidationUtils.isAnyWhiteSpace
import io.oblevik.studio.app.domainconfiguration.usecase.validation.DomainValidationUtils.isInvalidDomainCollectionNodePath
import io.oblevik.studio.app.domainconfiguration.usecase.validation.DomainValidationUtils.isInvalidDomainElementNodePath
import io.oblevik.studio.app.domainconfiguration.usecase.validation.DomainValidationUtils.isRootPath
import io.oblevik.studio.app.domainconfiguration.usecase.validation.DomainValidationUtils.split
import io.oblevik.studio.app.domainconfiguration.usecase.validation.DomainValidationUtils.startsWithDomainPathSeparator
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage

data class CollectionPathValidationRule(private val collectionPath: String) : DomainConfigurationValidationRule {

    /**
     * Returns a single error whose parameter is the path as given, or an empty list when the path
     * is valid.
     */
    override fun validate(): List<ValidationMessage> =
        if (isInvalidCollectionPath())
            listOf(
                ValidationMessage.error(
                    MessageCode.VALIDATION_INVALID_DOMAIN_CONFIGURATION_COLLECTION_PATH,
                    collectionPath
                )
            )
        else
            emptyList()

    private fun isInvalidCollectionPath(): Boolean {
        // These guards reject "/", "a[x]/b" and "/a [x]/b" at once, while "/a[x]/b" goes on to the
        // node checks below.
        if (isAnyWhiteSpace(collectionPath) || isRootPath(collectionPath) || !startsWithDomainPathSeparator(
                collectionPath
            )
        ) {
            return true
        }
        // every node but the last must be an element node, the last one names the collection
        val elements = split(collectionPath, "/")
        // Any string that reaches here starts with "/" and is longer than one character, so split
        // leaves at least one node and last() below cannot throw.
        val elementNodes = elements.dropLast(1)
        elementNodes.forEach {
            if (isInvalidDomainElementNodePath(it)) {
                return true
            }
        }
        val collectionNode = elements.last()
        // For "/a[x]/b" the nodes are ["a[x]", "b"]: "a[x]" passes as an element node and "b" as
        // the collection node, so the path is valid.
        return isInvalidDomainCollectionNodePath(collectionNode)
    }

}
