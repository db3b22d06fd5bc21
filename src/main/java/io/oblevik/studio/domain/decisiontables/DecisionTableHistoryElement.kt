package io.oblevik.studio.domain.decisiontables

import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.commons.Status
import java.time.LocalDateTime

/**
 * One event in a table's history. [id] is the event id; [elementId] identifies the table snapshot
 * the event left. [regionAndVersionNumber] reads "region/version".
 */
data class DecisionTableHistoryElement(
    val id: Int,
    val author: String,
    val status: Status,
    val date: LocalDateTime,
    val operation: Operation,
    val message: String,
    val digest: String,
    val regionAndVersionNumber: String?,
    val elementId: Int,
    val actual: Boolean,
    val beforeOperationState: DecisionTableHistoryState?,
    val afterOperationState: DecisionTableHistoryState?,
    val profileCode: String? = null,
)
