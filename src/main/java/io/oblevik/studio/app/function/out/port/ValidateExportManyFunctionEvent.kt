/*
 * Export-validation input built only from a ValidateExportManyFunctionCommand.
 */
package io.oblevik.studio.app.function.out.port

import io.oblevik.studio.app.function.dto.ValidateExportManyFunctionCommand
import java.util.Locale

/**
 * The private constructor forces creation through from, so every instance copies a command's
 * codes, profile code and locale.
 */
class ValidateExportManyFunctionEvent private constructor(
    val codes: List<String>,
    val profileCode: String?,
    val locale: Locale
) {
    companion object {
        fun from(command: ValidateExportManyFunctionCommand) = ValidateExportManyFunctionEvent(
            codes = command.codes,
            profileCode = command.profileCode,
            locale = command.locale
        )
    }
}
