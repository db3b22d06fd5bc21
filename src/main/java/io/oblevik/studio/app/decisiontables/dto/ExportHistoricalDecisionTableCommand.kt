/*
 * Names a table code, an integer event id and an optional profile code for export.
 */
package io.oblevik.studio.app.decisiontables.dto

class ExportHistoricalDecisionTableCommand(
  val code: String,
  val eventId: Int,
  val profileCode: String?
)
