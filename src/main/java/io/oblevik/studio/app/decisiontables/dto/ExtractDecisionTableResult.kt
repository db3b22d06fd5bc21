/*
 * Pairs a file name with the raw bytes of an extracted file; as a plain class, equality compares
 * references.
 */
package io.oblevik.studio.app.decisiontables.dto

class ExtractDecisionTableResult(
    val fileName: String,
    val content: ByteArray
)
