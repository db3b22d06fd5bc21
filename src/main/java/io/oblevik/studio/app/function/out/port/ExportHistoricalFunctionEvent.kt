package io.oblevik.studio.app.function.out.port

/**
 * Identifies one function by code together with an Int eventId.
 */
data class ExportHistoricalFunctionEvent(val eventId: Int, val code: String)
