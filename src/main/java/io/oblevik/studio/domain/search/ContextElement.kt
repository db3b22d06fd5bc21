/*
 * Searchable parts of a context attribute, reported under their constant names.
 */
package io.oblevik.studio.domain.search

enum class ContextElement : SearchResult.SearchElement {
    CONTEXT_ATTRIBUTE_NAME,
    CONTEXT_ATTRIBUTE_DESCRIPTION;

    override fun elementName(): String = name
}
