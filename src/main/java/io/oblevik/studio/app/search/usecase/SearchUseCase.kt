/*
 * Runs a general search through the same external search port as find-usages, converting the query
 * on the way in and keeping only searchResult from what the port returns.
 */
package io.oblevik.studio.app.search.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.search.`in`.port.SearchQuery
import io.oblevik.studio.app.search.`in`.port.SearchResult
import io.oblevik.studio.app.search.out.port.SearchExternalPort
import io.oblevik.studio.app.search.out.port.SearchExternalQuery
import io.oblevik.studio.app.search.out.port.SearchExternalResult

internal class SearchUseCase(
    private val searchExternalPort: SearchExternalPort
) : UseCase<SearchQuery, SearchResult> {

    override fun handle(input: SearchQuery) =
        searchExternalPort.search(SearchExternalQuery.from(input)).toResult()

    private fun SearchExternalResult.toResult() =
        SearchResult(searchResult)
}
