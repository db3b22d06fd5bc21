/*
 * Holds an exported historical matrix as a file name plus raw bytes; a plain class, so instances
 * compare by identity.
 */
package io.oblevik.studio.app.matrix.dto

class ExportHistoricalMatrixResult(
    val fileName: String,
    val content: ByteArray,
)
