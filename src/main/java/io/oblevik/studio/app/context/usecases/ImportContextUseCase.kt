/*
 * Imports context content for a profile. Access is checked for the command's profile code, the
 * command is turned into a port event, the event's content is validated, and only then is the
 * event passed to the import port.
 */
package io.oblevik.studio.app.context.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.context.dto.ImportContextCommand
import io.oblevik.studio.app.context.dto.ImportContextResult
import io.oblevik.studio.app.context.out.port.ImportContextEvent
import io.oblevik.studio.app.context.out.port.ImportContextPort
import io.oblevik.studio.app.context.usecases.exception.ContextBusinessValidationException
import io.oblevik.studio.app.context.usecases.validation.UploadContextValidator
import io.oblevik.studio.app.security.AuthorizationFacade

internal class ImportContextUseCase(
    private val importContextPort: ImportContextPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<ImportContextCommand, ImportContextResult> {

    override fun handle(input: ImportContextCommand): ImportContextResult {
        authorizationFacade.checkImportContextAccess(input.profileCode)
        val event = ImportContextEvent.from(command = input)
        // Validation runs on the event's content before the port call, so rejected content is
        // never handed to the import.
        validate(event.content)
        importContextPort.handle(event = event)
        return ImportContextResult.SUCCESS
    }

    /**
     * Builds a new validator for each call. An error result becomes a
     * ContextBusinessValidationException that carries the result, while any other result returns
     * without effect.
     */
    private fun validate(content: String) {
        val validationResult = UploadContextValidator(content = content).validate()
        if (validationResult.isError()) {
            throw ContextBusinessValidationException(validationResult)
        }
    }
}
