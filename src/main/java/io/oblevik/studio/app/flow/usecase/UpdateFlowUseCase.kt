/*
 * Updates a flow in a fixed order. It first looks up the flow to learn its profile code and puts
 * that code into the command. It then checks update access, maps the command to an event,
 * validates the event and writes it. Last, it sets the flow's tags through a separate port. If
 * validation reports an error, FlowBusinessValidationException is thrown before the update port or
 * the tag port is called.
 */
package io.oblevik.studio.app.flow.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.flow.dto.UpdateFlowCommand
import io.oblevik.studio.app.flow.dto.UpdateFlowResult
import io.oblevik.studio.app.flow.out.port.GetFlowEvent
import io.oblevik.studio.app.flow.out.port.GetFlowPort
import io.oblevik.studio.app.flow.out.port.UpdateFlowEvent
import io.oblevik.studio.app.flow.out.port.UpdateFlowPort
import io.oblevik.studio.app.flow.usecase.validation.FlowBusinessValidationException
import io.oblevik.studio.app.flow.usecase.validation.UpdateFlowValidator
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.tag.out.port.SetTagsEvent
import io.oblevik.studio.app.tag.out.port.SetTagsPort

class UpdateFlowUseCase(
    private val updateFlowPort: UpdateFlowPort,
    private val authorizationFacade: AuthorizationFacade,
    private val setTagsPort: SetTagsPort,
    private val getFlowPort: GetFlowPort,
) : UseCase<UpdateFlowCommand, UpdateFlowResult> {

    override fun handle(input: UpdateFlowCommand): UpdateFlowResult {

        //Check for actual profile
        val actualProfileCode = getFlowPort.handle(  GetFlowEvent(
            code = input.flow.code,
            profileCode = input.profileCode,
        )).profileCode

        // From here on the profile code is the one returned by the flow lookup, not the one the
        // caller sent, so the access check, the update event and the tag event all use that
        // profile.
        val command = input.withProfileCode(actualProfileCode)
        authorizationFacade.checkUpdateFlowAccess(command.flow.code, command.profileCode)
        val transferEvent = mapToEvent(command)
        validate(transferEvent)
        updateFlowPort.handle(transferEvent)

        // Tags are written only after the flow update returns. A null setTagsInAllVersions is sent
        // as false, and null tags are sent as an empty set, so the event always carries exactly
        // one element for this flow's code.
        val setTagsEvent = setTagsEvent(command)
        setTagsPort.handle(setTagsEvent)

        return UpdateFlowResult.SUCCESS
    }

    private fun setTagsEvent(command: UpdateFlowCommand): SetTagsEvent =
        SetTagsEvent(
        SetTagsEvent.Type.FLOW,
        command.setTagsInAllVersions ?: false,
        command.profileCode,
        listOf(SetTagsEvent.SetTagElement(
            code = command.flow.code,
            tags = command.flow.tags ?: emptySet()
        ))
    )

    private fun mapToEvent(command: UpdateFlowCommand) = UpdateFlowEvent.from(command)

    /**
     * Builds a fresh validator for each event and turns an error result into an exception, so an
     * invalid update never reaches updateFlowPort.
     */
    private fun validate(event: UpdateFlowEvent) {
        val result = UpdateFlowValidator(event).validate()
        if (result.isError())
            throw FlowBusinessValidationException(result)
    }
}
