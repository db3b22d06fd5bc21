/*
 * Bundles a decision table code, an integer event id and an optional profile code.
 */
package io.oblevik.studio.app.decisiontables.dto

class GetHistoricalDecisionTableQuery(val code: String, val eventId: Int, val profileCode: String? = null)
