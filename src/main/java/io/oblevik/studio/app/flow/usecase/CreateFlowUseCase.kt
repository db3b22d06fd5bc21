package io.oblevik.studio.app.flow.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.out.port.GetCachedFlowAccessCategoriesEvent
import io.oblevik.studio.app.decisiontables.out.port.GetCachedFlowAccessCategoriesPort
import io.oblevik.studio.app.flow.dto.CreateFlowCommand
import io.oblevik.studio.app.flow.dto.CreateFlowResult
import io.oblevik.studio.app.flow.out.port.CreateFlowEvent
import io.oblevik.studio.app.flow.out.port.CreateFlowPort
import io.oblevik.studio.app.flow.out.port.ExistFlowEvent
import io.oblevik.studio.app.flow.out.port.ExistFlowPort
import io.oblevik.studio.app.flow.usecase.validation.CreateFlowValidator
import io.oblevik.studio.app.flow.usecase.validation.FlowBusinessValidationException
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.port.out.CheckRightEvent
import io.oblevik.studio.app.security.port.out.CheckRightPort
import io.oblevik.studio.app.security.port.out.CheckRightResult

/**
 * Use case for creating a new flow in the system.
 *
 * This use case handles the creation of new flows by receiving a command with flow data, checking
 * for existing flows with the same code, and validates access rights and delegates the persistence
 * to the outbound port.
 */
class CreateFlowUseCase(
    private val createFlowPort: CreateFlowPort,
    private val authorizationFacade: AuthorizationFacade,
    private val existFlowPort: ExistFlowPort,
    private val getCachedFlowAccessCategoriesPort: GetCachedFlowAccessCategoriesPort,
    private val checkRightPort: CheckRightPort,
) : UseCase<CreateFlowCommand, CreateFlowResult> {
    /**
     * Creates a new flow with the provided command data.
     *
     * This method converts the command to an outbound port event, validates it and delegates the
     * actual creation to the port implementation.
     *
     * @param input The command containing the flow data to be created
     */
    override fun handle(input: CreateFlowCommand): CreateFlowResult {
        // Access is checked before mapping and validation, so a denied caller never reaches the
        // existence or rights lookups.
        this.authorizationFacade.checkCreateFlowAccess(input.profileCode)
        val event = CreateFlowEvent.from(input)
        // Validation must run before the port call. A failed validation throws here, and nothing
        // is created.
        validate(event)
        createFlowPort.handle(event)
        return CreateFlowResult.SUCCESS
    }

    private fun validate(event: CreateFlowEvent) {

        val possibleExistingCode = getPossibleExistingCode(event)

        // Rights are checked against the code the existence lookup returned, or the new flow's
        // code when none was found. The !! throws if that code is null.
        val checkedRights = getCheckedRights(possibleExistingCode.orElseGet { event.flow.code }!!)

        val validationResult =
            CreateFlowValidator(
                    flow = event.flow,
                    possibleExistingCode = possibleExistingCode,
                    profileCode = event.profileCode,
                    checkedRights = checkedRights,
                )
                .validate()

        // The whole validation result travels inside the exception, so every error found is
        // reported together.
        if (validationResult.isError()) {
            throw FlowBusinessValidationException(validationResult)
        }
    }

    private fun getPossibleExistingCode(event: CreateFlowEvent) =
        existFlowPort.handle(ExistFlowEvent(event.flow.code))

    private fun getCheckedRights(flowCode: String): List<CheckRightResult>? {

        // No cached access categories for the code means null rights. The validator then receives
        // null, not an empty list.
        val accessCategories = getCachedFlowAccessCategoriesPort.handle(GetCachedFlowAccessCategoriesEvent(flowCode)) ?:
            return null

        // There is one right check per write access control tag, and the results keep the tags'
        // order.
        return accessCategories.writeAccessControlTags
            .asSequence()
            .map(::CheckRightEvent)
            .map(checkRightPort::hasRight)
            .toList()
    }
}
