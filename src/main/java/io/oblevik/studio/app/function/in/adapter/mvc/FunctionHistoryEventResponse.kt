/*
 * Builds the MVC response for one function history event from a StudioFunctionHistoryEvent. It
 * copies the event's plain fields directly and turns the optional region and the before and after
 * states into nested response objects. Absent values stay null.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.commons.Status
import io.oblevik.studio.domain.function.FunctionHistoryState
import io.oblevik.studio.domain.function.StudioFunctionHistoryEvent
import io.swagger.v3.oas.annotations.media.Schema
import java.time.LocalDateTime

class FunctionHistoryEventResponse(
    val id: Int,
    val author: String,
    val status: Status,
    @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
    val date: LocalDateTime,
    val operation: Operation,
    val message: String,
    val region: RegionResponse?,
    val actual: Boolean,
    val beforeOperationState: FunctionHistoryStateResponse?,
    val afterOperationState: FunctionHistoryStateResponse?,
    val profileCode: String? = null
) {
    companion object {
        fun from(functionEvent: StudioFunctionHistoryEvent): FunctionHistoryEventResponse {
            // A missing region gives a null region in the response, not an empty RegionResponse.
            val region = functionEvent.region?.let { RegionResponse(it.code, it.version) }
            return FunctionHistoryEventResponse(
                functionEvent.id, functionEvent.author, functionEvent.status, functionEvent.date,
                functionEvent.operation, functionEvent.message, region, functionEvent.actual,
                from(functionEvent.beforeOperationState), from(functionEvent.afterOperationState),
                functionEvent.profileCode
            )
        }

        /**
         * Called for both the before and after states. A null state yields null; otherwise code,
         * region code, version number and uid are copied unchanged.
         */
        fun from(state: FunctionHistoryState?): FunctionHistoryStateResponse? = state?.let {
            FunctionHistoryStateResponse(it.code, it.regionCode, it.versionNumber, it.uid)
        }

    }
}
