/*
 * Nullable id (default null), status, description, elementCode, userName and paired start/end date
 * bounds; elementTypes and operations lists default to empty.
 */
package io.oblevik.studio.app.bookmark.dto

import java.time.LocalDate

class WorkSessionListFilter(
    val id: Int? = null,
    val status: String?,
    val description: String?,
    val elementCode: String?,
    val elementTypes: List<BookmarkElementType> = emptyList(),
    val operations: List<BookmarkSessionOperation> = emptyList(),
    val userName: String?,
    val startDateFrom: LocalDate?,
    val startDateTo: LocalDate?,
    val endDateFrom: LocalDate?,
    val endDateTo: LocalDate?
)
