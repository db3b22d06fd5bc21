/*
 * Request body for deleting functions by code: the list must be non-empty with every entry
 * non-blank, and toCommand pairs it with a possibly null profile code.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.EachNotBlank
import io.oblevik.studio.app.function.dto.DeleteFunctionsCommand

import jakarta.validation.constraints.NotEmpty

data class DeleteFunctionsRequest (
    @EachNotBlank
    @field:NotEmpty
    val codes: List<String>
) {
    fun toCommand(profileCode: String?) = DeleteFunctionsCommand(
        codes = codes,
        profileCode = profileCode
    )
}
