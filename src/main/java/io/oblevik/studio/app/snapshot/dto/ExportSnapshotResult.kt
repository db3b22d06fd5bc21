/*
 * Holds an exported file's name and raw bytes; equality is by reference.
 */
package io.oblevik.studio.app.snapshot.dto

class ExportSnapshotResult(
    val fileName: String,
    val content: ByteArray,
)
