/*
 * Builds the response for a single function from a GetFunctionResult by copying each field one to
 * one. Arguments are rebuilt as StudioFunctionArgumentResponse items in the same order, and the
 * region becomes the package-level RegionResponse only when the result has one.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

import io.oblevik.studio.app.function.dto.GetFunctionResult
import io.oblevik.studio.domain.function.vo.FunctionType

data class GetFunctionResponse(
    val code: String,
    val arguments: List<StudioFunctionArgumentResponse>,
    val body: String,
    val type: FunctionType,
    val description: String?,
    val region: RegionResponse?,
    val tags: Set<String>,
    val profileCode: String?,
) {
    companion object {
        /**
         * A null region stays null, and an empty argument list maps to an empty list.
         */
        fun from(result: GetFunctionResult) = GetFunctionResponse(
            code = result.code,
            arguments = result.arguments.map { StudioFunctionArgumentResponse(
                code = it.code,
                type = it.type,
                className = it.className
            ) },
            body = result.body,
            type = result.type,
            description = result.description,
            region = result.region?.let { RegionResponse(it.code, it.version) },
            tags = result.tags,
            profileCode = result.profileCode
        )
    }

}
