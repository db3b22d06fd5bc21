/*
 * Names a flow by code, with an optional profile code, for GetFlowHistoryPort.
 */
package io.oblevik.studio.app.flow.out.port

data class GetFlowHistoryEvent(val code: String, val profileCode: String? = null)
