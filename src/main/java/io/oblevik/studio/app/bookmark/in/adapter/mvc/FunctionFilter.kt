package io.oblevik.studio.app.bookmark.`in`.adapter.mvc

/**
 * Filtr funkcji w żądaniu tworzenia sesji
 *
 * @property code kod funkcji
 */
class FunctionFilter(
    val code: String,
)
