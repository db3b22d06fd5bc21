/*
 * Wraps a domain SearchResult as the outbound search port's reply type.
 */
package io.oblevik.studio.app.search.out.port

import io.oblevik.studio.domain.search.SearchResult

data class SearchExternalResult(
    val searchResult: SearchResult
)
