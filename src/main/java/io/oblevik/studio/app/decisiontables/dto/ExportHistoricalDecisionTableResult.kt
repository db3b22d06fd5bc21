package io.oblevik.studio.app.decisiontables.dto

/**
 * A table's state at one history event, exported: the XLSX file name and its bytes.
 */
class ExportHistoricalDecisionTableResult(
    val fileName: String,
    val bytes: ByteArray,
)
