/*
 * Wraps a raw integer work-session id and converts it into the outgoing port's lookup event.
 */
package io.oblevik.studio.app.worksession.dto

import io.oblevik.studio.app.worksession.out.port.GetWorkSessionEvent
import io.oblevik.studio.domain.worksession.vo.WorkSessionId

data class GetWorkSessionQuery(
        val workSessionId: Int) {
    internal fun toEvent() =
            GetWorkSessionEvent(WorkSessionId(workSessionId))
}
