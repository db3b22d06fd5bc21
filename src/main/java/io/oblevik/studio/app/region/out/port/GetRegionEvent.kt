/*
 * Carries the region and profile codes that identify one region to fetch.
 */
package io.oblevik.studio.app.region.out.port

import io.oblevik.studio.app.region.dto.GetRegionQuery

data class GetRegionEvent(
    val regionCode: String,
    val profileCode: String
) {
    companion object {
        /**
         * Copies both codes from the query unchanged.
         */
        fun from(input: GetRegionQuery): GetRegionEvent {
            return GetRegionEvent(input.regionCode, input.profileCode)
        }
    }
}
