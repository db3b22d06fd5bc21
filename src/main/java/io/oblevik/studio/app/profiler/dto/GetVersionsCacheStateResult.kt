/*
 * Immutable value record; description and profile may be null, while every other field is
 * required.
 */
package io.oblevik.studio.app.profiler.dto

data class GetVersionsCacheStateResult(
    val id: Int,
    val regionId: Int,
    val regionCode: String,
    val number: String,
    val active: Boolean,
    val description: String?,
    val profile: String?
)
