/*
 * Describes one entry of a flow's history: who ran which operation when, with its status and
 * message, the flow id it concerns, an optional region, an actual flag and a profile code that
 * defaults to null.
 */
package io.oblevik.studio.app.flow.dto

import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.commons.Status
import io.oblevik.studio.domain.region.RegionHeader
import java.time.LocalDateTime

class GetFlowHistoryResult(
    val id: Int,
    val author: String,
    val status: Status,
    val date: LocalDateTime,
    val operation: Operation,
    val message: String,
    val flowId: Int,
    val region: RegionHeader?,
    val actual: Boolean,
    val profileCode: String? = null,
)
