/*
 * Request to delete a region, named by code within a profile, built from the matching command.
 */
package io.oblevik.studio.app.region.out.port

import io.oblevik.studio.app.region.dto.DeleteRegionCommand

/**
 * As a data class, equality depends on both codes.
 */
data class DeleteRegionEvent(
    val regionCode: String,
    val profileCode: String
) {
    companion object {
        fun from(command: DeleteRegionCommand) = DeleteRegionEvent(
            regionCode = command.regionCode,
            profileCode = command.profileCode
        )
    }
}
