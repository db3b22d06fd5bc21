/*
 * Turns a StudioFunction into a result made of plain values. It unwraps the code, body and
 * description wrappers and maps each argument to a StudioFunctionArgumentResponse.
 */
package io.oblevik.studio.app.function.dto

import io.oblevik.studio.domain.function.StudioFunction
import io.oblevik.studio.domain.function.vo.FunctionType
import io.oblevik.studio.domain.region.RegionHeader

data class GetHistoricalFunctionResult(
    val code: String,
    val arguments: List<StudioFunctionArgumentResponse>,
    val body: String,
    val type: FunctionType,
    val description: String?,
    val region: RegionHeader?,
    val tags: Set<String>,
    val archive: Boolean,
    val profileCode: String? = null,
) {
    companion object {
        /**
         * Description becomes null when the function has none; region, tags, archive and
         * profileCode are copied as they are.
         */
        fun from(function: StudioFunction) = GetHistoricalFunctionResult(
            code = function.code.code,
            arguments = function.arguments.map {
                // Each argument supplies its code, its type and its class's canonical name. The
                // name is null when the argument has no class.
                StudioFunctionArgumentResponse(
                    it.code.code,
                    it.type.type,
                    it.argumentClass?.specifiedClassCanonicalName,
                )
            },
            body = function.body.body,
            type = function.type,
            description = function.description?.description,
            region = function.region,
            tags = function.tags,
            archive = function.archive,
            profileCode = function.profileCode,
        )
    }
}
