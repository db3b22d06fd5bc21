/*
 * Holds a request to switch a profile to a given version within a region.
 */
package io.oblevik.studio.app.userversion.dto

import io.oblevik.studio.app.userversion.out.port.ChangeUserVersionEvent

data class ChangeUserVersionCommand(
        val versionNumber: String,
        val regionCode: String,
        val profileCode: String,
) {

    /**
     * Copies each field by name into the outbound event.
     */
    fun toEvent(): ChangeUserVersionEvent = ChangeUserVersionEvent(
            versionNumber = versionNumber,
            regionCode = regionCode,
            profileCode = profileCode,
    )

}
