/*
 * Converts a matrix search result into the API response, leaving metadata null when the result has
 * none and carrying over each entry's changedInSession flag.
 */
package io.oblevik.studio.app.matrix.`in`.adapter.mvc

import io.oblevik.studio.app.matrix.dto.SearchMatrixResult

data class SearchMatrixResponse(
    val metadata: MatrixMetadataResponse?,
    val entries: List<SearchMatrixEntryResponse>,
) {
    data class SearchMatrixEntryResponse(
        val id: Int,
        val values: List<String>,
        val changedInSession: Boolean = false,
    )

    data class MatrixMetadataResponse(
        val rowCount: Int,
        val currentPage: Int,
        val pageCount: Int,
    )

    companion object {
        fun from(result: SearchMatrixResult) = SearchMatrixResponse(
            metadata = result.metadata?.let { MatrixMetadataResponse(it.rowCount, it.currentPage, it.pageCount) },
            entries = result.entries.map { SearchMatrixEntryResponse(it.id, it.values.map { v -> v ?: "" }, it.changedInSession) },
        )
    }
}
