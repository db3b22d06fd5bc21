/*
 * Carries optional query values, each possibly null, for an archived matrix search.
 */
package io.oblevik.studio.app.matrix.`in`.adapter.mvc

data class SearchHistoricalMatrixRequest(
    val queryValues: List<String?>?,
)
