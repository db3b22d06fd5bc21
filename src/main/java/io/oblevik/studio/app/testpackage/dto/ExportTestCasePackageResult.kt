/*
 * Holds an exported file name and its raw bytes; it compares by identity, not content.
 */
package io.oblevik.studio.app.testpackage.dto

class ExportTestCasePackageResult(
    val fileName: String,
    val content: ByteArray
)
