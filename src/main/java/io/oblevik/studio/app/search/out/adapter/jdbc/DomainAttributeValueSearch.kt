package io.oblevik.studio.app.search.out.adapter.jdbc

import io.oblevik.studio.domain.search.SearchResult

/**
 * Searches the attribute values of a profile's domain elements (search element
 * DOMAIN_ATTRIBUTE_VALUE) as the caller sees them (head, or the copies of the work session
 * [sessionId]). The domain-element store provides it; until it does, domain elements give no
 * entries. [matches] gives the number of matches in one value.
 */
fun interface DomainAttributeValueSearch {
    fun search(profileCode: String, sessionId: Int?, matches: (String?) -> Int): List<SearchResult.Entry>
}
