/*
 * Updates a region's description for a profile. Access is checked first, then the command is
 * validated, and only then is an UpdateRegionEvent sent to UpdateRegionPort. It returns SUCCESS
 * whenever no step throws, and the port's return value is ignored.
 */
package io.oblevik.studio.app.region.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.region.dto.UpdateRegionCommand
import io.oblevik.studio.app.region.dto.UpdateRegionResult
import io.oblevik.studio.app.region.out.port.UpdateRegionEvent
import io.oblevik.studio.app.region.out.port.UpdateRegionPort
import io.oblevik.studio.app.region.usecase.validation.RegionBusinessValidationException
import io.oblevik.studio.app.region.usecase.validation.UpdateRegionValidator
import io.oblevik.studio.app.security.AuthorizationFacade

class UpdateRegionUseCase(
    private val updateRegionPort: UpdateRegionPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<UpdateRegionCommand, UpdateRegionResult> {

    override fun handle(input: UpdateRegionCommand): UpdateRegionResult {
        authorizationFacade.checkUpdateRegionAccess(input.profileCode)

        // Validation comes before the port call, so a rejected command never reaches the port.
        validate(input)

        createUpdateRegionEvent(input)
            .let { updateRegionPort.handle(it) }

        return UpdateRegionResult.SUCCESS
    }

    private fun validate(command: UpdateRegionCommand) {
        UpdateRegionValidator(command)
            .validate()
            .also {
                // The exception wraps the whole validation result rather than a message.
                if (it.isError()) {
                    throw RegionBusinessValidationException(it)
                }
            }
    }

    /**
     * Only description is taken from the command's updateRegion, while regionCode and profileCode
     * are passed through by name.
     */
    private fun createUpdateRegionEvent(input: UpdateRegionCommand) = UpdateRegionEvent(
        regionCode = input.regionCode, profileCode = input.profileCode,
        updateRegion = UpdateRegionEvent.UpdateRegion(description = input.updateRegion.description)
    )
}
