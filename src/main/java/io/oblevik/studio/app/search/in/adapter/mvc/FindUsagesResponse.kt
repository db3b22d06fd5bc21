/*
 * Converts a FindUsagesResult into the JSON shape returned by the find-usages endpoint. from
 * unwraps the nested searchResult and maps each of its six category lists through
 * SearchResponse.map. Usages therefore come back with the same Entry type and per-category layout
 * as a plain search, and searchReachedLimit is copied across.
 */
package io.oblevik.studio.app.search.`in`.adapter.mvc

import io.oblevik.studio.app.search.`in`.adapter.mvc.SearchResponse.Entry
import io.oblevik.studio.app.search.`in`.port.FindUsagesResult

data class FindUsagesResponse(
  val decisionTable: List<Entry>,
  val decisionTableMatrix: List<Entry>,
  val function: List<Entry>,
  val flow: List<Entry>,
  val domain: List<Entry>,
  val context: List<Entry>,
  val searchReachedLimit: Boolean
) {
  companion object {
    fun from(result: FindUsagesResult): FindUsagesResponse {
      val searchResult = result.searchResult
      return FindUsagesResponse(
        decisionTable = SearchResponse.map(searchResult.decisionTable),
        decisionTableMatrix = SearchResponse.map(searchResult.decisionTableMatrix),
        function = SearchResponse.map(searchResult.function),
        flow = SearchResponse.map(searchResult.flow),
        domain = SearchResponse.map(searchResult.domain),
        context = SearchResponse.map(searchResult.context),
        searchReachedLimit = searchResult.searchReachedLimit
      )
    }
  }
}
