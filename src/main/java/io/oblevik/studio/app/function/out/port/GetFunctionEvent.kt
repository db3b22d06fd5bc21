/*
 * Describes one function lookup by code and optional profile. head defaults to false, and
 * regionCode and versionNumber default to null, but from always copies all five fields from the
 * GetFunctionQuery, so those defaults apply only when the event is built directly.
 */
package io.oblevik.studio.app.function.out.port

import io.oblevik.studio.app.function.dto.GetFunctionQuery

data class GetFunctionEvent(
    val code: String,
    val profileCode: String?,
    val head: Boolean = false,
    val regionCode: String? = null,
    val versionNumber: String? = null,
) {
    companion object {
        fun from(query: GetFunctionQuery): GetFunctionEvent =
            GetFunctionEvent(
                code = query.code,
                profileCode = query.profileCode,
                head = query.head,
                regionCode = query.regionCode,
                versionNumber = query.versionNumber,
            )
    }
}
