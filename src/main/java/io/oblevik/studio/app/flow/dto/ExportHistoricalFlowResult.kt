/*
 * Carries the file name and raw bytes produced by a historical flow export.
 */
package io.oblevik.studio.app.flow.dto

class ExportHistoricalFlowResult(
    val fileName: String,
    val content: ByteArray
)
