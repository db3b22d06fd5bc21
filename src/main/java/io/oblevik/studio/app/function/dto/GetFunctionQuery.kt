/*
 * Looks up one function by code, optionally by profile, region and version.
 */
package io.oblevik.studio.app.function.dto

data class GetFunctionQuery(
    val code: String,
    val profileCode: String?,
    val head: Boolean,
    val regionCode: String?,
    val versionNumber: String?
)
