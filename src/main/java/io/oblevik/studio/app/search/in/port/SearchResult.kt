/*
 * Wraps the domain search result, which shares this class's name, so the domain type is written
 * fully qualified.
 */
package io.oblevik.studio.app.search.`in`.port

data class SearchResult(val searchResult: io.oblevik.studio.domain.search.SearchResult)
