package io.oblevik.studio.app.decisiontables.dto

/**
 * One exported table: the XLSX file name and its bytes.
 */
class ExportDecisionTableResult(
    val fileName: String,
    val bytes: ByteArray,
)
