package io.oblevik.studio.app.bookmark.`in`.adapter.mvc

import java.time.LocalDate

/**
 * Filtr listy tabel decyzyjnych
 *
 * @property code Filtr po kodzie tabeli decyzyjnej
 * @property publishDateFrom Filtr po dacie publikacji - od
 * @property publishDateTo Filtr po dacie publikacji - do
 * @property levels Filtr po implementowanych poziomach
 * @property tags Filtr po tagach
 * @property regions Filtr po regionach
 * @property modifiedBy Filtr po osobie, która ostatnio modyfikowała tabelę
 */
class DecisionTableListFilter(
    val code: String?,
    val publishDateFrom: LocalDate?,
    val publishDateTo: LocalDate?,
    val levels: List<String> = emptyList(),
    val tags: List<String> = emptyList(),
    val regions: List<String> = emptyList(),
    val modifiedBy: String?,
)
