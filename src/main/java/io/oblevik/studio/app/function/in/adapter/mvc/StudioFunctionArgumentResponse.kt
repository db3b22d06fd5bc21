/*
 * Returns one function argument's code, type and optional className, in the same shape as the
 * request.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

import io.oblevik.studio.domain.function.vo.FunctionDataType

data class StudioFunctionArgumentResponse(
    val code: String,
    val type: FunctionDataType,
    val className: String? = null,
)
