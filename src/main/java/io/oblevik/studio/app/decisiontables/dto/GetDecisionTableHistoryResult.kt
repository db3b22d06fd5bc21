/*
 * Builds a history response from a domain history element. It copies most fields directly. It
 * converts the domain status to the result enum by name. It turns the before and after states into
 * nested state results through the nullable overload of from.
 */
package io.oblevik.studio.app.decisiontables.dto

import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.decisiontables.DecisionTableHistoryElement
import io.oblevik.studio.domain.decisiontables.DecisionTableHistoryState
import java.time.LocalDateTime

class GetDecisionTableHistoryResult(
    val id: Int,
    val author: String,
    val status: GetDecisionTableHistoryResultStatus,
    val date: LocalDateTime,
    val operation: Operation,
    val message: String,
    val digest: String,
    val regionAndVersionNumber: String?,
    val elementId: Int,
    val actual: Boolean,
    val beforeOperationState: DecisionTableHistoryStateResult?,
    val afterOperationState: DecisionTableHistoryStateResult?,
    val profileCode: String? = null
) {
    companion object {
        /**
         * Returns null when the state is null; otherwise it copies code, region code, version
         * number and uid.
         */
        fun from(state: DecisionTableHistoryState?): DecisionTableHistoryStateResult? {
            return state?.let { DecisionTableHistoryStateResult(it.code, it.regionCode, it.versionNumber, it.uid) }
        }

        fun from(history: DecisionTableHistoryElement): GetDecisionTableHistoryResult {
            return GetDecisionTableHistoryResult(
                history.id,
                history.author,
                GetDecisionTableHistoryResultStatus.valueOf(history.status.name),
                history.date,
                history.operation,
                history.message,
                history.digest,
                history.regionAndVersionNumber,
                history.elementId,
                history.actual,
                from(history.beforeOperationState),
                from(history.afterOperationState),
                history.profileCode
            )
        }
    }
}
