/*
 * Selects the table to load by code and optional profile, with a head flag defaulting to false and
 * region and version defaulting to null.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableQuery

class GetDecisionTableEvent(
    val code: String,
    val profileCode: String?,
    val head: Boolean = false,
    val regionCode: String? = null,
    val versionNumber: String? = null,
) {
    companion object {
        /**
         * Copies the query's five fields positionally, so their order must match the constructor's
         * parameters.
         */
        fun from(query: GetDecisionTableQuery): GetDecisionTableEvent {
            return GetDecisionTableEvent(
                query.code,
                query.profileCode,
                query.head,
                query.regionCode,
                query.versionNumber
            )
        }
    }
}
