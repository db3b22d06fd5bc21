/*
 * Searchable parts of a flow, reported under their constant names.
 */
package io.oblevik.studio.domain.search

enum class FlowElement : SearchResult.SearchElement {
    FLOW_CODE,
    FLOW_TAG,
    FLOW_BODY;

    override fun elementName(): String = name
}
