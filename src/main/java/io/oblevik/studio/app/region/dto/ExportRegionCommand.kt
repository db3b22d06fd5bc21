package io.oblevik.studio.app.region.dto

import io.oblevik.studio.app.region.out.port.ExportRegionEvent

/**
 * Command to trigger region export.
 *
 * @property profileCode The code of the profile associated with the region to be exported.
 */
data class ExportRegionCommand(val profileCode: String) {
    /**
     * Builds the outgoing export event; profileCode is the only field carried over.
     */
    fun toEvent(): ExportRegionEvent {
        return ExportRegionEvent(
            profileCode = profileCode
        )
    }
}
