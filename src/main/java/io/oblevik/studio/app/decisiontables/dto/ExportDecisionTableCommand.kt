/*
 * A plain class, not a data class, holding a code and an optional profile code.
 */
package io.oblevik.studio.app.decisiontables.dto

class ExportDecisionTableCommand(
  val code: String,
  val profileCode: String?
)
