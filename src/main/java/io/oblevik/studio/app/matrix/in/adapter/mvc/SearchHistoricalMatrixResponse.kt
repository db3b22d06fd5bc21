/*
 * Turns an archived matrix search result into the API response by copying the page metadata and
 * each entry's id and values into its own types. The from factory maps field by field, so entries
 * keep the order and count of the result.
 */
package io.oblevik.studio.app.matrix.`in`.adapter.mvc

import io.oblevik.studio.app.matrix.dto.SearchHistoricalMatrixResult

data class SearchHistoricalMatrixResponse(
    val metadata: Metadata,
    val entries: List<Entry>,
) {
    data class Metadata(
        val rowCount: Int,
        val currentPage: Int,
        val pageCount: Int,
    )

    data class Entry(
        val id: Int,
        val values: List<String>,
    )

    companion object {
        fun from(result: SearchHistoricalMatrixResult): SearchHistoricalMatrixResponse =
            SearchHistoricalMatrixResponse(
                metadata = result.metadata
                    .let { Metadata(it.rowCount, it.currentPage, it.pageCount) },
                entries = result.entries.map { Entry(it.id, it.values) },
            )
    }
}
