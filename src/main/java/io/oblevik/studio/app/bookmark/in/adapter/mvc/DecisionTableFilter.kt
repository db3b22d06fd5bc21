package io.oblevik.studio.app.bookmark.`in`.adapter.mvc

/**
 * Filtr tabeli decyzyjnej w żądaniu tworzenia sesji
 *
 * @property code kod tabeli decyzyjnej
 * @property levelValues rozwinięcie wartości dla implementowanych poziomów
 */
class DecisionTableFilter(
    val code: String,
    val levelValues: List<LevelValue> = emptyList(),
) {
    /**
     * One expanded level, pairing the level code with its value; equal pairs compare equal.
     */
    data class LevelValue(
        val value: String,
        val code: String,
    )
}
