/*
 * Carries the result of a matrix search: optional paging metadata plus the matching entries, each
 * with an id, its cell values and a session-change flag.
 */
package io.oblevik.studio.app.matrix.dto

class SearchMatrixResult(
    val metadata: MatrixMetadata?,
    val entries: List<SearchMatrixEntryResult>
) {
    class SearchMatrixEntryResult(
        val id: Int,
        val values: List<String>,
        val changedInSession: Boolean = false
    )

    class MatrixMetadata(
        val rowCount: Int,
        val currentPage: Int,
        val pageCount: Int

    )
}
