/*
 * Carries a file name and its bytes; data-class equality compares the ByteArray by reference.
 */
package io.oblevik.studio.app.decisiontables.dto

data class ExportDecisionTableListResult(
  val fileName: String,
  val content: ByteArray
)
