/*
 * Asks for a flow's history by code and optional profile, defaulting to null; toEvent copies both
 * fields unchanged into the outbound port event.
 */
package io.oblevik.studio.app.flow.dto

import io.oblevik.studio.app.flow.out.port.GetFlowHistoryEvent

data class GetFlowHistoryQuery(
    val code: String,
    val profileCode: String? = null,
) {
    internal fun toEvent(): GetFlowHistoryEvent {
        return GetFlowHistoryEvent(code, profileCode)
    }
}
