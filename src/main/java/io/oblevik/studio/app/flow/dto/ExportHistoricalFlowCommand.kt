/*
 * Names a flow code and event id to export, with an optional profile code.
 */
package io.oblevik.studio.app.flow.dto

data class ExportHistoricalFlowCommand(
    val eventId: Int,
    val code: String,
    val profileCode: String?,
)
