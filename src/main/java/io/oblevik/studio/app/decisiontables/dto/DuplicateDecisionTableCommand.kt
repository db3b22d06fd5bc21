/*
 * Pairs the source table's code with the new code and an optional profile code.
 */
package io.oblevik.studio.app.decisiontables.dto

data class DuplicateDecisionTableCommand(
  val originCode: String,
  val code: String,
  val profileCode: String?
)
