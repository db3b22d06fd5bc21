/*
 * Holds an exported matrix as a file name and its byte content; equality is identity, not content.
 */
package io.oblevik.studio.app.matrix.dto

class ExportMatrixResult(
    val fileName: String,
    val content: ByteArray,
)
