/*
 * Runs an export request in a fixed order: the profiler access check, validation of the command,
 * then a one-to-one copy of its fields into an ExportDiagnosticEvent for the port. The port's
 * result is returned as is.
 */
package io.oblevik.studio.app.diagnostic.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.diagnostic.dto.ExportDiagnosticCommand
import io.oblevik.studio.app.diagnostic.dto.ExportDiagnosticResult
import io.oblevik.studio.app.diagnostic.out.port.ExportDiagnosticEvent
import io.oblevik.studio.app.diagnostic.out.port.ExportDiagnosticPort
import io.oblevik.studio.app.diagnostic.usecase.validation.ExportDiagnosticValidator
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.validation.BusinessValidationException

class ExportDiagnosticUseCase(
    private val port: ExportDiagnosticPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<ExportDiagnosticCommand, ExportDiagnosticResult> {

    override fun handle(input: ExportDiagnosticCommand): ExportDiagnosticResult {
        authorizationFacade.checkProfilerAccess()
        // run scopes the command as this for validate and the event build; the outer run then
        // hands the event to the port.
        return input.run {
            validate(this)
            ExportDiagnosticEvent(
                instanceId = this.instanceId,
                timestampFrom = this.timestampFrom,
                timestampTo = this.timestampTo,
                sections = this.sections
            )
        }.run(port::handle)
    }

    private fun validate(command: ExportDiagnosticCommand) {
        val validation = ExportDiagnosticValidator(command).validate()
        // Any error aborts before an event is built, and the exception carries the whole
        // validation result.
        if (validation.isError()) {
            throw BusinessValidationException(validation)
        }
    }
}
