/*
 * Names a flow, an event id and an optional profile for restoring.
 */
package io.oblevik.studio.app.flow.dto

data class RestoreHistoricalFlowCommand(val code: String, val eventId: Int, val profileCode: String?)
