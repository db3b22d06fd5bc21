/*
 * Immutable argument description pairing a code with its data type, with an optional class name
 * that defaults to null.
 */
package io.oblevik.studio.app.function.dto

import io.oblevik.studio.domain.function.vo.FunctionDataType

data class StudioFunctionArgumentResponse(
    val code: String,
    val type: FunctionDataType,
    val className: String? = null
)
