/*
 * Holds the exported file name and bytes; the generated equals compares the ByteArray by
 * reference, not by content.
 */
package io.oblevik.studio.app.function.dto

data class ExportManyFunction(
    val fileName: String,
    val content: ByteArray
)
