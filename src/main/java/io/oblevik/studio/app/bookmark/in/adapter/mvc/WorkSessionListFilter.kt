package io.oblevik.studio.app.bookmark.`in`.adapter.mvc

import io.oblevik.studio.app.bookmark.dto.BookmarkElementType
import io.oblevik.studio.app.bookmark.dto.BookmarkSessionOperation

import java.time.LocalDate

/**
 * Filtry listy sesji roboczych
 *
 * @property id Filtr po ID
 * @property status Filtr po statusie sesji roboczej
 * @property description Filtr po opisie
 * @property elementCode Filtr po kodzie elementu
 * @property elementTypes Filtr po typach elementów
 * @property operations Filtr po operacjach
 * @property userName Filtr po osobie, która tworzyła sesję
 * @property startDateFrom Filtr po dacie utworzenia - od
 * @property startDateTo Filtr po dacie utworzenia - do
 * @property endDateFrom Filtr po dacie zamknięcia - od
 * @property endDateTo Filtr po dacie zamknięcia - do
 */
class WorkSessionListFilter(
    val id: Int?,
    val status: String?,
    val description: String?,
    val elementCode: String?,
    val elementTypes: List<BookmarkElementType> = emptyList(),
    val operations: List<BookmarkSessionOperation> = emptyList(),
    val userName: String?,
    val startDateFrom: LocalDate?,
    val startDateTo: LocalDate?,
    val endDateFrom: LocalDate?,
    val endDateTo: LocalDate?,
)
