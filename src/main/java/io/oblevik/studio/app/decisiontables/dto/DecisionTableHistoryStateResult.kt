/*
 * Holds one history entry: code and uid always set, region and version nullable.
 */
package io.oblevik.studio.app.decisiontables.dto

data class DecisionTableHistoryStateResult(
  val code: String,
  val regionCode: String?,
  val versionNumber: String?,
  val uid: String
)
