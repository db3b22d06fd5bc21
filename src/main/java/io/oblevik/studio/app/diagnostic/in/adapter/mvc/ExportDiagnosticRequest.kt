/*
 * Carries the JSON body of an export request and converts it into an ExportDiagnosticCommand after
 * bean validation has passed.
 */
package io.oblevik.studio.app.diagnostic.`in`.adapter.mvc

import io.oblevik.studio.app.diagnostic.dto.ExportDiagnosticCommand
import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.NotNull
import java.time.LocalDateTime

data class ExportDiagnosticRequest(
    @field:NotBlank val instanceId: String,
    @field:NotNull val timestampFrom: LocalDateTime?,
    @field:NotNull val timestampTo: LocalDateTime?,
    @field:NotNull @field:Valid val sections: ExportDiagnosticRequestSections?,
) {
    /**
     * requireNotNull throws IllegalArgumentException if this is called on an unvalidated instance
     * that has a missing field.
     */
    fun toCommand() = ExportDiagnosticCommand(
        instanceId = instanceId,
        timestampFrom = requireNotNull(timestampFrom),
        timestampTo = requireNotNull(timestampTo),
        sections = requireNotNull(sections).toDomainSections(),
    )
}
