/*
 * Shared string checks for domain paths, used by the collection and element path rules to split a
 * path into nodes and to test each node's shape.
 */
package io.oblevik.studio.app.domainconfiguration.usecase.validation

import org.apache.commons.lang3.StringUtils

object DomainValidationUtils {

    // drops the empty parts left by a leading or trailing separator
    fun split(value: String, separator: String): List<String> {
        val parts = value.split(separator)
        // For "/a[x]/b/" the parts ["", "a[x]", "b", ""] lose their first and last entries,
        // leaving ["a[x]", "b"]. Empty inner parts from "//" stay and later fail the node checks.
        val withoutLeading = if (value.startsWith("/")) {
            parts.drop(1)
        } else {
            parts
        }
        return if (value.endsWith("/")) {
            withoutLeading.dropLast(1)
        } else {
            withoutLeading
        }
    }

    /**
     * A collection node is any non-empty name without square brackets.
     */
    fun isInvalidDomainCollectionNodePath(node: String) = with(node) {
        isEmpty() || contains("[") || contains("]")
    }

    /**
     * An element node needs text before "[" and non-empty text between "[" and "]". For example,
     * "a[x]" passes, while "a", "[x]" and "a[]" fail.
     */
    fun isInvalidDomainElementNodePath(node: String) = with(node) {
        isEmpty() || collectionCodeMissing(this) || elementCodeMissing(this)
    }

    fun isRootPath(node: String) = node == "/"

    fun startsWithDomainPathSeparator(path: String) = path.firstOrNull()?.toString() == "/"

    fun isAnyWhiteSpace(value: String) = value.any { it.isWhitespace() }

    private fun collectionCodeMissing(path: String): Boolean {
        val value: String? = StringUtils.substringBefore(path, "[")
        return value.isNullOrEmpty()
    }

    private fun elementCodeMissing(path: String): Boolean {
        // substringBetween gives null when either bracket is missing, and that also counts as a
        // missing code.
        val value: String? = StringUtils.substringBetween(path, "[", "]")
        return value.isNullOrEmpty()
    }

}
