/*
 * Bundles an uploaded file's name and open stream with an optional profile code.
 */
package io.oblevik.studio.app.decisiontables.dto

import java.io.InputStream

data class CompareWithExtractDecisionTableCommand(
  val fileName: String,
  val file: InputStream,
  val profileCode: String?
)
