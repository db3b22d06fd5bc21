/*
 * Holds two cache snapshots side by side: Groovy entries carry a file name and compiled text, and
 * Rhino entries carry one entry string, all tagged by implementation id.
 */
package io.oblevik.studio.app.profiler.dto

data class GetCompiledFunctionsCacheStateResult(
        val groovyCache: List<GroovyCacheEntry>,
        val rhinoCache: List<RhinoCacheEntry>

){
    data class GroovyCacheEntry(
            val implementationId: Int,
            val fileName: String,
            val compiled: String
    )

    data class RhinoCacheEntry(
            val implementationId: Int,
            val entry: String
    )
}
