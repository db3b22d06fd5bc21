/*
 * Holds an extracted file's name and raw bytes, compared by reference.
 */
package io.oblevik.studio.app.function.dto

class ExtractFunctionsResult(
    val fileName: String,
    val content: ByteArray
)
