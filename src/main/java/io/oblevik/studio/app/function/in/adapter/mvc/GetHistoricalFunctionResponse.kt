/*
 * Builds the response for a stored historical version of a function from a
 * GetHistoricalFunctionResult, copying its fields and adding the archive flag. Arguments keep
 * their order, and the region is mapped only when the result has one.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

import io.oblevik.studio.app.function.dto.GetHistoricalFunctionResult
import io.oblevik.studio.domain.function.vo.FunctionType

class GetHistoricalFunctionResponse(
    val code: String,
    val arguments: List<StudioFunctionArgumentResponse>,
    val body: String,
    val type: FunctionType,
    val description: String?,
    val region: RegionResponse?,
    val tags: Set<String>,
    val archive: Boolean,
    val profileCode: String? = null
) {
    companion object {
        fun from(result: GetHistoricalFunctionResult) = GetHistoricalFunctionResponse(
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
            archive = result.archive,
            profileCode = result.profileCode
        )
    }

    /**
     * Within this class, this nested type shadows the package-level RegionResponse, so both the
     * region field and from use this type rather than the top-level one.
     */
    data class RegionResponse(
        val code: String,
        val version: String
    )

}
