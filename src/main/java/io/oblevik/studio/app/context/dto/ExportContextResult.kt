/*
 * Holds an export's output as a file name plus raw bytes.
 */
package io.oblevik.studio.app.context.dto

class ExportContextResult(
    val fileName: String,
    val content: ByteArray
)
