/*
 * Validated request naming functions to export: it needs at least one code and none blank, and
 * toCommand passes the codes first and the nullable profile code second.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.EachNotBlank
import io.oblevik.studio.app.function.dto.ExportManyFunctionCommand

import jakarta.validation.constraints.NotEmpty

data class ExportManyFunctionRequest(
    @EachNotBlank
    @field:NotEmpty
    val codes: List<String>
) {
    fun toCommand(profileCode: String?) = ExportManyFunctionCommand(codes, profileCode)
}
