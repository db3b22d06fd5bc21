package io.oblevik.studio.app.bookmark.`in`.adapter.mvc

import java.time.LocalDate

/**
 * Filtry listy funkcji
 *
 * @property code Filtr po kodzie funkcji
 * @property publishDateFrom Filtr po dacie publikacji - od
 * @property publishDateTo Filtr po dacie publikacji - do
 * @property tags Filtr po tagach
 * @property regions Filtr po regionach
 * @property modifiedBy Filtr po osobie, która ostatnio modyfikowała funkcję
 */
class FunctionListFilter(
    val code: String?,
    val publishDateFrom: LocalDate?,
    val publishDateTo: LocalDate?,
    val functionBody: String?,
    val types: List<String> = emptyList(),
    val tags: List<String> = emptyList(),
    val regions: List<String> = emptyList(),
    val modifiedBy: String?,
)
