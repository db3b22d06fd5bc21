/*
 * Turns a compiled-functions cache state result into a response holding two lists, one for the
 * Groovy cache and one for the Rhino cache, by mapping each result entry field by field into a
 * matching nested response type.
 */
package io.oblevik.studio.app.profiler.`in`.adapter.mvc

import io.oblevik.studio.app.profiler.dto.GetCompiledFunctionsCacheStateResult

data class GetCompiledFunctionsCacheStateResponse(
    val groovyCache: List<GroovyCacheEntryResponse>,
    val rhinoCache: List<RhinoCacheEntryResponse>
) {
    companion object {
        /**
         * Builds both lists with map, so their order and size follow the result's lists, and an
         * empty cache gives an empty list.
         */
        fun from(result: GetCompiledFunctionsCacheStateResult): GetCompiledFunctionsCacheStateResponse {
            return GetCompiledFunctionsCacheStateResponse(
                groovyCache = result.groovyCache.map {
                    GroovyCacheEntryResponse(
                        implementationId = it.implementationId,
                        fileName = it.fileName,
                        compiled = it.compiled
                    )
                },
                rhinoCache = result.rhinoCache.map {
                    RhinoCacheEntryResponse(
                        implementationId = it.implementationId,
                        entry = it.entry
                    )
                }
            )
        }
    }

    data class GroovyCacheEntryResponse(
        val implementationId: Int,
        val fileName: String,
        val compiled: String
    )

    data class RhinoCacheEntryResponse(
        val implementationId: Int,
        val entry: String
    )
}
