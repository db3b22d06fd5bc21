/*
 * The searchable part of a domain element: its attribute values.
 */
package io.oblevik.studio.domain.search

enum class DomainElement : SearchResult.SearchElement {
    DOMAIN_ATTRIBUTE_VALUE;

    override fun elementName(): String = name
}
