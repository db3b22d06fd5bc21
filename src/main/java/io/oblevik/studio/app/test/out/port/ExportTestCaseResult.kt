/*
 * Pairs a file name with its content, which is held as a ByteArray.
 */
package io.oblevik.studio.app.test.out.port

data class ExportTestCaseResult(
    val fileName: String,
    val content: ByteArray
)
