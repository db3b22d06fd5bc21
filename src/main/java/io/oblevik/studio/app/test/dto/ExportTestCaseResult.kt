/*
 * Holds an exported file name and its content as raw bytes.
 */
package io.oblevik.studio.app.test.dto

class ExportTestCaseResult(
    val fileName: String,
    val content: ByteArray
)
