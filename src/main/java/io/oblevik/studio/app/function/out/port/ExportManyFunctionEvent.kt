/*
 * Carries the function codes and optional profile for a many-function export, and from copies both
 * fields straight from the command.
 */
package io.oblevik.studio.app.function.out.port

import io.oblevik.studio.app.function.dto.ExportManyFunctionCommand

data class ExportManyFunctionEvent(val codes: List<String>, val profileCode: String?) {
    companion object {
        fun from(command: ExportManyFunctionCommand): ExportManyFunctionEvent =
            ExportManyFunctionEvent(codes = command.codes, profileCode = command.profileCode)
    }
}
