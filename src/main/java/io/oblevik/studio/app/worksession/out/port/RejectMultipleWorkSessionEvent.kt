/*
 * Holds a list of WorkSessionHeader values carried together in one event.
 */
package io.oblevik.studio.app.worksession.out.port

import io.oblevik.studio.domain.worksession.WorkSessionHeader

data class RejectMultipleWorkSessionEvent(
        val sessions: List<WorkSessionHeader>
)
