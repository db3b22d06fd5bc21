/*
 * Holds a flow rename request, and toEvent copies its three fields unchanged into a
 * RenameFlowEvent.
 */
package io.oblevik.studio.app.flow.dto

import io.oblevik.studio.app.flow.out.port.RenameFlowEvent

data class RenameFlowCommand(val oldCode: String, val newCode: String, val profileCode: String?) {
    internal fun toEvent(): RenameFlowEvent {
        return RenameFlowEvent(oldCode = oldCode, newCode = newCode, profileCode = profileCode)
    }
}
