/*
 * Identifies a table by code and the session element to restore it from.
 */
package io.oblevik.studio.app.decisiontables.out.port

data class RestoreHistoricalDecisionTableEvent(
    val code: String,
    val sessionElementId: Int,
    val profileCode: String?
)
