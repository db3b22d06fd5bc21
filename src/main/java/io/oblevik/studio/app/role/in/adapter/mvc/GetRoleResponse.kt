/*
 * Turns each role in a list result into one response item, keeping list order and copying the
 * fields as they are.
 */
package io.oblevik.studio.app.role.`in`.adapter.mvc

import io.oblevik.studio.app.role.dto.GetRoleListResult
import io.swagger.v3.oas.annotations.media.Schema
import java.time.LocalDateTime

data class GetRoleResponse(
    val code: String,
    val description: String?,

    @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
    val createDate: LocalDateTime,
    val grants: List<String>,
) {
    companion object {
        fun from(result: GetRoleListResult): List<GetRoleResponse> {
            return result.list.map {
                GetRoleResponse(it.code, it.description, it.createDate, it.grants)
            }
        }
    }
}
