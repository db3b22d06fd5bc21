/*
 * Copies a profiler version cache-state result into the MVC response type. The seven arguments are
 * positional, so reordering properties in either class would silently swap values of the same
 * type.
 */
package io.oblevik.studio.app.profiler.`in`.adapter.mvc

import io.oblevik.studio.app.profiler.dto.GetVersionsCacheStateResult

data class GetVersionsCacheStateResponse(

    val id: Int,
    val regionId: Int,
    val regionCode: String,
    val number: String,
    val active: Boolean,
    val description: String?,
    val profile: String?
) {

    companion object {

        fun from(result: GetVersionsCacheStateResult): GetVersionsCacheStateResponse =
            with(result) { GetVersionsCacheStateResponse(id, regionId, regionCode, number, active, description, profile) }
    }
}
