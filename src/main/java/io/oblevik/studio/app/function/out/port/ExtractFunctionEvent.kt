/*
 * Carries function codes and an optional profile for extraction, and from maps the
 * ExtractFunctionsCommand field by field with no filtering or validation.
 */
package io.oblevik.studio.app.function.out.port

import io.oblevik.studio.app.function.dto.ExtractFunctionsCommand

data class ExtractFunctionEvent(val codes: List<String>, val profileCode: String?) {
    companion object {
        fun from(command: ExtractFunctionsCommand): ExtractFunctionEvent =
            ExtractFunctionEvent(
                codes = command.codes,
                profileCode = command.profileCode,
            )
    }
}
