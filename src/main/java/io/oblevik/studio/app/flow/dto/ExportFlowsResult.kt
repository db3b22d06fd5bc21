/*
 * Holds an export's file name together with its content as raw bytes.
 */
package io.oblevik.studio.app.flow.dto

class ExportFlowsResult(
    val fileName: String,
    val content: ByteArray
)
