package io.oblevik.studio.domain.function

import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.commons.Status
import io.oblevik.studio.domain.region.RegionHeader
import java.time.LocalDateTime

/**
 * One entry of a function's history. functionId identifies the snapshot stored with the event.
 */
data class StudioFunctionHistoryEvent(
    val id: Int,
    val author: String,
    val status: Status,
    val date: LocalDateTime,
    val operation: Operation,
    val message: String,
    val functionId: Int,
    val region: RegionHeader?,
    val actual: Boolean,
    val beforeOperationState: FunctionHistoryState?,
    val afterOperationState: FunctionHistoryState?,
    val profileCode: String?,
)
