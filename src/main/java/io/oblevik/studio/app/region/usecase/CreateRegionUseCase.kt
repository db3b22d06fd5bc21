/*
 * Creates a region in three steps: an access check for the profile, business validation of the
 * command, then building the event and passing it to the outbound port. Success is returned only
 * after all three finish without throwing.
 */
package io.oblevik.studio.app.region.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.region.dto.CreateRegionCommand
import io.oblevik.studio.app.region.dto.CreateRegionResult
import io.oblevik.studio.app.region.out.port.CreateRegionEvent
import io.oblevik.studio.app.region.out.port.CreateRegionPort
import io.oblevik.studio.app.region.usecase.validation.CreateRegionValidator
import io.oblevik.studio.app.region.usecase.validation.RegionBusinessValidationException
import io.oblevik.studio.app.security.AuthorizationFacade

class CreateRegionUseCase(
  private val createRegionPort: CreateRegionPort,
  private val authorizationFacade: AuthorizationFacade
): UseCase<CreateRegionCommand, CreateRegionResult> {

  override fun handle(input: CreateRegionCommand): CreateRegionResult {
    authorizationFacade.checkCreateRegionAccess(input.profileCode)
    // Validation runs after the access check and before the event exists, so input that fails
    // validation never reaches the port.
    validate(input)
    val event = CreateRegionEvent.from(input)
    createRegionPort.handle(event)
    return CreateRegionResult.SUCCESS
  }

  private fun validate(input: CreateRegionCommand) {
    val validator = CreateRegionValidator(input)
    val validationResult = validator.validate()
    if (validationResult.isError()) {
      throw RegionBusinessValidationException(validationResult)
    }
  }
}
