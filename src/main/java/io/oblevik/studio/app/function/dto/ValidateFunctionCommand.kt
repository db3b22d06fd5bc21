/*
 * Input for validating one function: its body, declared arguments, function type and a nullable
 * profile code.
 */
package io.oblevik.studio.app.function.dto

import io.oblevik.studio.domain.function.vo.FunctionDataType
import io.oblevik.studio.domain.function.vo.FunctionType

import jakarta.validation.constraints.NotBlank

data class ValidateFunctionCommand(
        val body: String,
        val arguments: List<StudioFunctionArgumentCommand>,
        val type: FunctionType,
        val profileCode: String?
) {

    data class StudioFunctionArgumentCommand(
            @field:NotBlank
            val code: String,
            val type: FunctionDataType,
            val className: String? = null
    )

}
