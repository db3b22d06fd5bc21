/*
 * Turns a port-level SearchResult into a response made only of plain data classes. from unwraps
 * result.searchResult, sends each of the six category lists through map, and copies
 * searchReachedLimit across unchanged. map rebuilds every domain entry as an Entry, with the
 * element name as a string and the location name passed through.
 */
package io.oblevik.studio.app.search.`in`.adapter.mvc

import io.oblevik.studio.app.search.`in`.port.SearchResult

data class SearchResponse(
    val decisionTable: List<Entry>,
    val decisionTableMatrix: List<Entry>,
    val function: List<Entry>,
    val flow: List<Entry>,
    val domain: List<Entry>,
    val context: List<Entry>,
    val searchReachedLimit: Boolean,
) {
    data class SearchElementName(val name: String)
    data class Entry(
        val searchElement: SearchElementName,
        val location: Location,
        val matchesCount: Int,
        val value: String?
    ) {
        /**
         * additionalName keeps the domain value's own type as Any? and is passed through without
         * conversion.
         */
        data class Location(
            val name: String?,
            val additionalName: Any?,
        )
    }

    companion object {
        /**
         * Only the inner searchResult is read, and every category is mapped with no filtering.
         */
        fun from(result: SearchResult): SearchResponse {
            val searchResult = result.searchResult
            return SearchResponse(
                decisionTable = map(searchResult.decisionTable),
                decisionTableMatrix = map(searchResult.decisionTableMatrix),
                function = map(searchResult.function),
                flow = map(searchResult.flow),
                domain = map(searchResult.domain),
                context = map(searchResult.context),
                searchReachedLimit = searchResult.searchReachedLimit,
            )
        }

        /**
         * Keeps each list's order and size, so an empty category gives an empty list.
         */
        fun map(entries: List<io.oblevik.studio.domain.search.SearchResult.Entry>) = entries.map { entry ->
            SearchResponse.Entry(
                searchElement = SearchResponse.SearchElementName(entry.searchElement.elementName()),
                matchesCount = entry.matchesCount,
                location = SearchResponse.Entry.Location(getName(entry), entry.location.additionalName),
                value = entry.value
            )
        }

        /**
         * May return null, because Location.name is nullable.
         */
        private fun getName(entry: io.oblevik.studio.domain.search.SearchResult.Entry): String? {
            return entry.location.name
        }
    }
}
