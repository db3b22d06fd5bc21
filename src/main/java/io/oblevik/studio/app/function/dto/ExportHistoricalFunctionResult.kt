/*
 * Holds the exported file name and raw bytes; as a plain class, two instances are equal only when
 * they are the same object.
 */
package io.oblevik.studio.app.function.dto

class ExportHistoricalFunctionResult(
    val fileName: String,
    val content: ByteArray
)
