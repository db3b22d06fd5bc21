package io.oblevik.studio.app.bookmark.`in`.adapter.mvc

/**
 * Filtr przepływu w żądaniu tworzenia sesji
 *
 * @property code kod przepływu
 */
data class FlowFilter(
    val code: String,
)
