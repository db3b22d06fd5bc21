/*
 * Holds everything one function update needs, with nullable tags and an optional profile code.
 */
package io.oblevik.studio.app.function.out.port

import io.oblevik.studio.domain.function.vo.Argument
import io.oblevik.studio.domain.function.vo.Description
import io.oblevik.studio.domain.function.vo.FunctionType

/**
 * supportedFunctionTypes maps FunctionType values to Boolean flags, separate from the function's
 * own type.
 */
data class UpdateFunctionEvent(
    val code: String,
    val type: FunctionType,
    val description: Description,
    val body: String,
    val arguments: List<Argument>,
    val tags: Set<String>?,
    val profileCode: String?,
    val supportedFunctionTypes: Map<FunctionType, Boolean>
)
