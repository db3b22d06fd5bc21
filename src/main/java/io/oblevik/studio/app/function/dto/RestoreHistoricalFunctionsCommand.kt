/*
 * Immutable input grouping a code, an integer event id and an optional profile code.
 */
package io.oblevik.studio.app.function.dto

data class RestoreHistoricalFunctionsCommand(
    val code: String,
    val eventId: Int,
    val profileCode: String?
)
