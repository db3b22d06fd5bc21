/*
 * Searchable parts of a function, reported under their constant names.
 */
package io.oblevik.studio.domain.search

enum class FunctionElement : SearchResult.SearchElement {
    FUNCTION_CODE,
    FUNCTION_TAG,
    FUNCTION_BODY;

    override fun elementName(): String = name
}
