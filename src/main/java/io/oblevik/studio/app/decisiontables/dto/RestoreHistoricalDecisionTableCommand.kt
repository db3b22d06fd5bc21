/*
 * Carries a table code, an integer eventId and an optional profile code, as a plain class without
 * value equality.
 */
package io.oblevik.studio.app.decisiontables.dto

class RestoreHistoricalDecisionTableCommand(
    val code: String,
    val eventId: Int,
    val profileCode: String?
)
