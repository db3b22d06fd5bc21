/*
 * Asks to drop the listed elements from one work session, optionally tied to a profile code, and
 * maps the request to the matching outbound event.
 */
package io.oblevik.studio.app.worksession.dto

import io.oblevik.studio.app.worksession.out.port.RemoveElementsFromWorkSessionEvent

data class RemoveElementsFromWorkSessionCommand(val workSessionId: Int,
                                                val workSessionElementIds: List<Int>,
                                                val profileCode: String?
) {
    /**
     * Copies all three fields unchanged into the event, so a null profile code stays null.
     */
    internal fun toEvent(): RemoveElementsFromWorkSessionEvent {
        return RemoveElementsFromWorkSessionEvent(workSessionId, workSessionElementIds, profileCode)
    }

}
