/*
 * Request to create a region within a profile, with an optional description.
 */
package io.oblevik.studio.app.region.out.port

import io.oblevik.studio.app.region.dto.CreateRegionCommand

class CreateRegionEvent(
    val profileCode: String,
    val regionCode: String,
    val description: String?
) {
    companion object {
        /**
         * Arguments are passed by position in constructor order: profile code, region code, then
         * description.
         */
        fun from(input: CreateRegionCommand) = CreateRegionEvent(input.profileCode, input.regionCode, input.description)
    }
}
