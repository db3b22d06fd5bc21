/*
 * Carries the codes of the flows to delete, plus an optional profile code.
 */
package io.oblevik.studio.app.flow.out.port

data class DeleteFlowsEvent(
    val codes: List<String>,
    val profileCode: String?,
)
