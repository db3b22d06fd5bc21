/*
 * Flattens a batch publish result into a list of per-session rows of id, message and status.
 */
package io.oblevik.studio.app.worksession.`in`.adapter.mvc

import io.oblevik.studio.app.worksession.dto.PublishMultipleWorkSessionResult
import io.oblevik.studio.app.worksession.dto.PublishWorkSessionResult
import io.oblevik.studio.domain.worksession.action.Status

data class PublishMultipleWorkSessionResponse(
    val id: Int,
    val message: String,
    val status: Status,
) {
    companion object {
        /**
         * Gives one row per session in the same order as result.sessions, and an empty result
         * gives an empty list.
         */
        fun from(result: PublishMultipleWorkSessionResult): List<PublishMultipleWorkSessionResponse> =
            result.sessions.map(::map)

        /**
         * Status here is the worksession action Status carried by each publish result, not the
         * commons Status used for filtering.
         */
        private fun map(session: PublishWorkSessionResult) = PublishMultipleWorkSessionResponse(
            id = session.id,
            message = session.message,
            status = session.status,
        )
    }
}
