/*
 * Asks to export a set of table codes, with an optional profile code.
 */
package io.oblevik.studio.app.decisiontables.dto

data class ExportDecisionTableListQuery(
  val codes: Set<String>,
  val profileCode: String?
)
