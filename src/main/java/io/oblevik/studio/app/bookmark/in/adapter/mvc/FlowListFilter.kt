package io.oblevik.studio.app.bookmark.`in`.adapter.mvc

import java.time.LocalDate

/**
 * Filtr listy przepływów
 *
 * @property code Filtr po kodzie przepływu
 * @property publishDateFrom Filtr po dacie publikacji - od
 * @property publishDateTo Filtr po dacie publikacji - do
 * @property tags Filtr po tagach
 * @property regions Filtr po regionach
 * @property modifiedBy Filtr po osobie, która ostatnio modyfikowała przepływ
 */
class FlowListFilter(
    val code: String?,
    val publishDateFrom: LocalDate?,
    val publishDateTo: LocalDate?,
    val flowBody: String?,
    val tags: List<String> = emptyList(),
    val regions: List<String> = emptyList(),
    val modifiedBy: String?,
)
