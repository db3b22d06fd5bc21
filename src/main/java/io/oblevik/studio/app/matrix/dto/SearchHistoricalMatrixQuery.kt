/*
 * Describes a paged search within one historical matrix, filtered by optional query values and an
 * optional profile.
 */
package io.oblevik.studio.app.matrix.dto

import org.springframework.data.domain.Pageable

data class SearchHistoricalMatrixQuery(
    val code: String,
    val eventId: Int,
    val queryValues: List<String?>?,
    val pageable: Pageable,
    val profileCode: String? = null,
)
