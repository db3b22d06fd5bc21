/*
 * Asks to reject several session headers at once under a given locale, and turns that request into
 * the outbound rejection event.
 */
package io.oblevik.studio.app.worksession.dto

import io.oblevik.studio.app.worksession.out.port.RejectMultipleWorkSessionEvent
import io.oblevik.studio.domain.worksession.WorkSessionHeader
import java.util.Locale

data class RejectMultipleWorkSessionCommand(val sessions: List<WorkSessionHeader>, val locale: Locale) {
    /**
     * Only the headers go into the event; the locale stays behind on the command.
     */
    internal fun toEvent(): RejectMultipleWorkSessionEvent {
        return RejectMultipleWorkSessionEvent(sessions)
    }
}
