/*
 * Request to delete flows by code with an optional profile; toEvent copies both fields unchanged
 * into a DeleteFlowsEvent.
 */
package io.oblevik.studio.app.flow.dto

import io.oblevik.studio.app.flow.out.port.DeleteFlowsEvent

data class DeleteFlowsCommand(
    val codes: List<String>,
    val profileCode: String?,
) {
    internal fun toEvent() =
        DeleteFlowsEvent(
            codes = codes,
            profileCode = profileCode,
        )
}
