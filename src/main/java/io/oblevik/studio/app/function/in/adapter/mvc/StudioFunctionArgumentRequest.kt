/*
 * One function argument in a request: code must not be blank, and className is optional and
 * defaults to null.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

import io.oblevik.studio.domain.function.vo.FunctionDataType

import jakarta.validation.constraints.NotBlank

data class StudioFunctionArgumentRequest(
    @field:NotBlank
    val code: String,
    val type: FunctionDataType,
    val className: String? = null,
)
