package io.oblevik.studio.app.function.out.port

/**
 * Identifies one historical function by its code and the id of the snapshot kept with its history
 * event (StudioFunctionHistoryEvent.functionId).
 */
data class ExportHistoricalFunctionEvent(val functionId: Int, val code: String)
