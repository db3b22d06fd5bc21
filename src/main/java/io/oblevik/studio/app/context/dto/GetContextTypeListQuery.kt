/*
 * The profile code stays private, and the module-internal toEvent wraps it into a
 * GetContextTypeListEvent.
 */
package io.oblevik.studio.app.context.dto

import io.oblevik.studio.app.context.out.port.GetContextTypeListEvent

data class GetContextTypeListQuery(
    private val profileCode: String,
) {

    internal fun toEvent() = GetContextTypeListEvent(profileCode)
}
