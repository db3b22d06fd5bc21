/*
 * Input for creating a function: code, type, description, body, argument requests, and optional
 * tags and profile code.
 */
package io.oblevik.studio.app.function.dto

import io.oblevik.studio.app.function.`in`.adapter.mvc.StudioFunctionArgumentRequest
import io.oblevik.studio.domain.function.vo.FunctionType

data class CreateFunctionCommand(
    val code: String,
    val type: FunctionType,
    val description: String,
    val body: String,
    val arguments: List<StudioFunctionArgumentRequest>,
    val tags: Set<String>?,
    val profileCode: String?
) {

    /**
     * Pairs a region id with a set of version ids, so each version id appears once.
     */
    data class Region(val id: Int, val versionIds: Set<Int>)

}
