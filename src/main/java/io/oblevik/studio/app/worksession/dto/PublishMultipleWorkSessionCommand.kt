/*
 * Requests publishing several work sessions at once, along with a locale.
 */
package io.oblevik.studio.app.worksession.dto

import io.oblevik.studio.app.worksession.out.port.PublishMultipleWorkSessionEvent
import io.oblevik.studio.domain.worksession.WorkSessionHeader
import java.util.Locale

data class PublishMultipleWorkSessionCommand (
        val sessions: List<WorkSessionHeader>,
        val locale: Locale
) {
    /**
     * The locale does not reach the event; only the session headers do.
     */
    internal fun toEvent() = PublishMultipleWorkSessionEvent(sessions)
}
