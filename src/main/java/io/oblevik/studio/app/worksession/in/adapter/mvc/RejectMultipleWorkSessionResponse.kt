/*
 * Turns a batch rejection result into a JSON-ready list that holds each session's id, message and
 * status, one entry per session, in the result's order.
 */
package io.oblevik.studio.app.worksession.`in`.adapter.mvc

import io.oblevik.studio.app.worksession.dto.RejectMultipleWorkSessionResult
import io.oblevik.studio.app.worksession.dto.RejectWorkSessionResult
import io.oblevik.studio.domain.worksession.action.Status

data class RejectMultipleWorkSessionResponse(
    val id: Int,
    val message: String,
    val status: Status
) {
    companion object {
        /**
         * An empty result gives an empty list.
         */
        fun from(result: RejectMultipleWorkSessionResult): List<RejectMultipleWorkSessionResponse> {
            return result.sessions.map { map(it) }
        }

        private fun map(session: RejectWorkSessionResult) =
            RejectMultipleWorkSessionResponse(session.id, session.message, session.status)
    }
}
