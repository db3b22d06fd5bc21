/*
 * Shapes one flow history entry for the HTTP response. from copies each field of
 * GetFlowHistoryResult unchanged except region, whose RegionHeader is reduced to its code and
 * version in the nested RegionResponse; a null region stays null.
 */
package io.oblevik.studio.app.flow.`in`.adapter.mvc

import io.oblevik.studio.app.flow.dto.GetFlowHistoryResult
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.commons.Status
import io.oblevik.studio.domain.region.RegionHeader
import io.swagger.v3.oas.annotations.media.Schema
import java.time.LocalDateTime

/**
 * The Schema on date makes the OpenAPI document show the LocalDateTime as a string with a sample
 * value.
 */
class GetFlowHistoryResponse(

    val id: Int,
    val author: String,
    val status: Status,
    @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
    val date: LocalDateTime,
    val operation: Operation,
    val message: String,
    val region: RegionResponse?,
    val actual: Boolean,
    val profileCode: String? = null,
    ) {

    companion object {
        fun from(result: GetFlowHistoryResult) =
            GetFlowHistoryResponse(
                id = result.id,
                author = result.author,
                status = result.status,
                date = result.date,
                operation = result.operation,
                message = result.message,
                region = result.region?.let { region: RegionHeader -> RegionResponse(region.code, region.version) },
                actual = result.actual,
                profileCode = result.profileCode
            )
    }

    /**
     * A data class, so two regions with equal code and version compare equal.
     */
    data class RegionResponse(
        val code: String,
        val version: String
    )

}
