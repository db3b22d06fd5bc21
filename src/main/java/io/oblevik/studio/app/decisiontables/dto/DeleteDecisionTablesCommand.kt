/*
 * Carries the codes to delete as a Set, so duplicates collapse, plus an optional profile.
 */
package io.oblevik.studio.app.decisiontables.dto

data class DeleteDecisionTablesCommand(
  val codes: Set<String>,
  val profileCode: String?
)
