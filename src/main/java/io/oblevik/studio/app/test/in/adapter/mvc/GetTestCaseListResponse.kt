/*
 * Turns one GetTestCaseListResult into a list-view response holding its name, last modifier and
 * modification time, copied unchanged by from.
 */
package io.oblevik.studio.app.test.`in`.adapter.mvc

import io.oblevik.studio.app.test.dto.GetTestCaseListResult
import io.swagger.v3.oas.annotations.media.Schema
import java.time.LocalDateTime

/**
 * The Schema annotation documents modifiedDate to API clients as a string such as
 * 2023-03-28T11:55:02.941.
 */
data class GetTestCaseListResponse(
    val name: String,
    val modifiedBy: String,
    @field:Schema(implementation = String::class, example= "2023-03-28T11:55:02.941")
    val modifiedDate: LocalDateTime
) {
    companion object {
        fun from(result: GetTestCaseListResult) = GetTestCaseListResponse(
            name = result.name,
            modifiedBy = result.modifiedBy,
            modifiedDate = result.modifiedDate
        )
    }
}
