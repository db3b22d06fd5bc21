/*
 * Saves a batch of configuration parameters in a fixed order: access check, conversion of the
 * command into an outbound event, validation of that event, then the save port. A validation error
 * is thrown as DomainBusinessValidationException before the port is called, so an invalid batch
 * never reaches persistence.
 */
package io.oblevik.studio.app.configparam.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.configparam.dto.SaveAllConfigParamsCommand
import io.oblevik.studio.app.configparam.dto.SaveAllConfigParamsResult
import io.oblevik.studio.app.configparam.out.port.SaveAllConfigParamsEvent
import io.oblevik.studio.app.configparam.out.port.SaveAllConfigParamsPort
import io.oblevik.studio.app.configparam.usecase.validation.SaveAllConfigParamsValidator
import io.oblevik.studio.app.hdomain.usecases.validation.DomainBusinessValidationException
import io.oblevik.studio.app.security.AuthorizationFacade

class SaveAllConfigParamsUseCase(
    private val saveAllConfigParamsPort: SaveAllConfigParamsPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<SaveAllConfigParamsCommand, SaveAllConfigParamsResult> {

    /**
     * The also calls keep the same event flowing through validation and saving; the port's return
     * value is ignored, and SUCCESS is returned whenever no exception escapes.
     */
    override fun handle(input: SaveAllConfigParamsCommand): SaveAllConfigParamsResult =
        authorizationFacade.checkSaveConfigParamsAccess()
            .let { SaveAllConfigParamsEvent.from(input) }
            .also { event -> validate(event) }
            .also { event -> saveAllConfigParamsPort.handle(event) }
            .let { SaveAllConfigParamsResult.SUCCESS }

    @Suppress("DuplicatedCode")
    private fun validate(event: SaveAllConfigParamsEvent) {
        // Only an error result throws; when isError() is false the result is dropped and the
        // method returns normally.
        SaveAllConfigParamsValidator(event)
            .validate()
            .takeIf { it.isError() }
            ?.also { validationResult -> throw DomainBusinessValidationException(validationResult) }
    }

}
