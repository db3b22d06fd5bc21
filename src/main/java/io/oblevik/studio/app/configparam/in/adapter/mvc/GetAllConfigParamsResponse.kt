/*
 * JSON body for one parameter in the GET list, built from a GetConfigParamResult by the companion
 * from function, which copies all six fields unchanged.
 */
package io.oblevik.studio.app.configparam.`in`.adapter.mvc

import io.oblevik.studio.app.configparam.dto.GetConfigParamResult
import io.swagger.v3.oas.annotations.media.Schema
import java.time.LocalDateTime

/**
 * The Schema annotations document both LocalDateTime fields as strings in ISO local form, such as
 * 2023-03-28T11:55:02.941, with no time zone.
 */
data class GetAllConfigParamsResponse(
    val area: String,
    val paramCode: String,
    val paramValue: String,
    @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
    val createdDate: LocalDateTime,
    val modifiedBy: String,
    @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
    val modifiedDate: LocalDateTime
) {
    companion object {
        fun from(result: GetConfigParamResult): GetAllConfigParamsResponse =
            GetAllConfigParamsResponse(
                area = result.area,
                paramCode = result.paramCode,
                paramValue = result.paramValue,
                createdDate = result.createdDate,
                modifiedBy = result.modifiedBy,
                modifiedDate = result.modifiedDate
            )
    }
}
