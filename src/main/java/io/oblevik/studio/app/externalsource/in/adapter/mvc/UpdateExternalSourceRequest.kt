/*
 * Turns an external source update body into an UpdateExternalSourceCommand. The @field target puts
 * NotBlank on the backing field, where a validator checks that datasource is not blank.
 */
package io.oblevik.studio.app.externalsource.`in`.adapter.mvc

import io.oblevik.studio.app.externalsource.dto.UpdateExternalSourceCommand
import jakarta.validation.constraints.NotBlank

data class UpdateExternalSourceRequest(
    val inMemoryQuery: String?,
    val nonMemoryQuery: String?,
    @field:NotBlank val datasource: String,
    val autoRefresh: Boolean,
    val autoRefreshPeriod: String?
) {
    /**
     * The path code and profileCode come first, then the body fields by position, so the two query
     * strings could swap without a compile error.
     */
    fun toCommand(code: String, profileCode: String?): UpdateExternalSourceCommand {
        return UpdateExternalSourceCommand(
            code,
            profileCode,
            inMemoryQuery,
            nonMemoryQuery,
            datasource,
            autoRefresh,
            autoRefreshPeriod
        )
    }
}
