/*
 * Accepts the function codes to check before a bulk export; NotEmpty rejects an empty list, and
 * EachNotBlank applies to the entries.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.EachNotBlank
import io.oblevik.studio.app.function.dto.ValidateExportManyFunctionCommand

import jakarta.validation.constraints.NotEmpty

import java.util.Locale

data class ValidateExportManyFunctionRequest(
    @field:EachNotBlank
    @field:NotEmpty
    val codes: List<String>,
) {

    /**
     * The list is passed as is, so duplicates are kept; the profile code and locale come from the
     * caller.
     */
    fun toCommand(profileCode: String?, locale: Locale) = ValidateExportManyFunctionCommand(
        codes = this.codes,
        profileCode = profileCode,
        locale = locale,
    )

}
