/*
 * Region code and version, used by GetFunctionResponse for its optional region.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

data class RegionResponse(
    val code: String,
    val version: String
)
