/*
 * Wraps the domain search result that the port's usage lookup returns.
 */
package io.oblevik.studio.app.search.`in`.port

data class FindUsagesResult(val searchResult: io.oblevik.studio.domain.search.SearchResult)
