/*
 * Builds the export event from an export command; only the profile code is carried across into it.
 */
package io.oblevik.studio.app.context.out.port

import io.oblevik.studio.app.context.dto.ExportContextCommand

data class ExportContextEvent(val profileCode: String) {

    companion object {
        fun from(input: ExportContextCommand): ExportContextEvent {
            return ExportContextEvent(input.profileCode)
        }
    }
}
