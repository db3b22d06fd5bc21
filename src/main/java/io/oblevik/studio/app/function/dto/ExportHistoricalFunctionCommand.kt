/*
 * Identifies what to export by event id and function code, with an optional profile code.
 */
package io.oblevik.studio.app.function.dto

data class ExportHistoricalFunctionCommand(
    val eventId: Int,
    val code: String,
    val profileCode: String?
)
