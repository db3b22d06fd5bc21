/*
 * Handles slash-separated paths whose last segment may carry a bracketed element code, as in
 * /a/b[x]. Most helpers call trim first, so trailing separators and whitespace do not affect
 * splitting or index arithmetic.
 */
package io.oblevik.studio.app.common

object DomainPath {
    const val DOMAIN_PATH_SEPARATOR = "/"
    const val DOMAIN_ROOT_PATH = DOMAIN_PATH_SEPARATOR

    private const val ELEMENT_PREFIX = "["
    private const val ELEMENT_SUFFIX = "]"
    private const val DOMAIN_PATH_SEPARATOR_CHAR: Char = '/'
    private const val NEXT = 1

    /**
     * Blank input becomes the root; otherwise a trailing separator is ensured.
     */
    fun normalize(path: String) = when {
        path.isBlank() -> DOMAIN_PATH_SEPARATOR
        path.endsWith(DOMAIN_PATH_SEPARATOR) -> path
        else -> path + DOMAIN_PATH_SEPARATOR
    }

    fun containsClosingSquareBracket(value: String) = value.contains(ELEMENT_SUFFIX)
    fun endsWithClosingSquareBracket(value: String) = value.endsWith(ELEMENT_SUFFIX)

    fun isRootPath(path: String) = path == DOMAIN_PATH_SEPARATOR

    fun trim(path: String): String = path.trim().let { if(it == DOMAIN_PATH_SEPARATOR) it else it.trimEnd(DOMAIN_PATH_SEPARATOR_CHAR) }

    /**
     * Example: /a/b/ trims to /a/b, splits to ["", a, b], drops b and rejoins as /a/; the root
     * yields /.
     */
    fun getParentPath(collectionPath: String) = trim(collectionPath).split(DOMAIN_PATH_SEPARATOR).dropLast(NEXT).joinToString(DOMAIN_PATH_SEPARATOR, postfix = DOMAIN_PATH_SEPARATOR)

    fun getCollectionCode(path: String) : String {
        val trimmedPath = trim(path)
        val lastDomainPathSeparatorIndex = trimmedPath.lastIndexOf(DOMAIN_PATH_SEPARATOR)
        val beginOfCollectionCodeIndex = lastDomainPathSeparatorIndex + NEXT
        val endOfCollectionCodeIndex = trimmedPath.lastIndexOf(ELEMENT_PREFIX)
        // Without a bracket the end index is -1 and the whole last segment is kept, so /a/b and
        // /a/b[x] both give b.
        return if (beginOfCollectionCodeIndex > endOfCollectionCodeIndex) {
            trimmedPath.substring(beginOfCollectionCodeIndex)
        } else {
            trimmedPath.substring(beginOfCollectionCodeIndex, endOfCollectionCodeIndex)
        }
    }

    fun concatElementPath(collectionPath: String, elementCode: String) = "$collectionPath${ELEMENT_PREFIX}$elementCode$ELEMENT_SUFFIX"
}
