/*
 * Input for deleting functions by their codes within an optional profile, which can be turned into
 * an outgoing delete event.
 */
package io.oblevik.studio.app.function.dto

import io.oblevik.studio.app.function.out.port.DeleteFunctionsEvent

data class DeleteFunctionsCommand(
    val codes: List<String>,
    val profileCode: String?
) {

    /**
     * Copies both fields unchanged; because it is internal, only this module can build the event.
     */
    internal fun toEvent(): DeleteFunctionsEvent =
        DeleteFunctionsEvent(
            codes = codes,
            profileCode = profileCode,
        )

}
