/*
 * Holds an exported diagnostic as a file name plus raw bytes.
 */
package io.oblevik.studio.app.diagnostic.dto

class ExportDiagnosticResult(
    val fileName: String,
    val content: ByteArray
)
