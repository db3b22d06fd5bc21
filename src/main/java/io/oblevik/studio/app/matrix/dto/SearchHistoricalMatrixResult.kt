/*
 * Returns one page of historical matrix rows, each an id with its cell values, alongside paging
 * counts.
 */
package io.oblevik.studio.app.matrix.dto

data class SearchHistoricalMatrixResult(
    val metadata: Metadata,
    val entries: List<Entry>,
) {
    data class Entry(
        val id: Int,
        val values: List<String>,
    )
    /**
     * Plain class, so two metadata objects with equal counts are not equal.
     */
    class Metadata(
        val rowCount: Int,
        val currentPage: Int,
        val pageCount: Int,
    )
}
