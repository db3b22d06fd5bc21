/*
 * Validated, non-empty list of function codes to extract. ExtractFunctionsCommand takes the
 * profile code as its first positional argument, ahead of the codes.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.EachNotBlank
import io.oblevik.studio.app.function.dto.ExtractFunctionsCommand

import jakarta.validation.constraints.NotEmpty

data class ExtractFunctionRequest(
    @EachNotBlank
    @field:NotEmpty
    val codes: List<String>
) {
    fun toCommand(profileCode: String?) = ExtractFunctionsCommand(profileCode, codes)
}
