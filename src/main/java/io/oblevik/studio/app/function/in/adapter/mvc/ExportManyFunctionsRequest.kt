/*
 * Builds the same export command as ExportManyFunctionRequest, but it carries no validation
 * annotations and requires a non-null profile code.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

import io.oblevik.studio.app.function.dto.ExportManyFunctionCommand

data class ExportManyFunctionsRequest (
    val codes: List<String>
) {
    fun toCommand(profileCode: String) = ExportManyFunctionCommand(codes, profileCode)
}
