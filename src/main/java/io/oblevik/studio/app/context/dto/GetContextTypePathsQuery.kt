/*
 * Hides its profile code, which the module-internal toEvent wraps into a GetContextTypePathsEvent.
 */
package io.oblevik.studio.app.context.dto

import io.oblevik.studio.app.context.out.port.GetContextTypePathsEvent

data class GetContextTypePathsQuery(
    private val profileCode: String
) {
    internal fun toEvent() = GetContextTypePathsEvent(profileCode)
}
