/*
 * Asks for a function's history by code and optional profile, and converts itself into a port
 * event.
 */
package io.oblevik.studio.app.function.dto

import io.oblevik.studio.app.function.out.port.GetFunctionHistoryEvent

data class GetFunctionHistoryQuery(
    val code: String,
    val profileCode: String? = null
) {
    /**
     * Both fields are copied one to one.
     */
    internal fun toEvent(): GetFunctionHistoryEvent = GetFunctionHistoryEvent(
        code = code,
        profileCode = profileCode
    )
}
