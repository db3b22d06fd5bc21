/*
 * Carries the integer id used to look up one historical function.
 */
package io.oblevik.studio.app.function.out.port

data class GetHistoricalFunctionEvent(val id: Int)
