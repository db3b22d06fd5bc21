/*
 * Updates a function's definition and then its tags, both under one @Transactional handle. handle
 * first looks up the stored function to obtain its real profile code and rebuilds the command with
 * it. Every later step uses that rebuilt command: access check, business validation, the function
 * update through UpdateFunctionPort and the tag write through SetTagsPort. Validation runs before
 * either write, so a command that fails it writes nothing.
 */
package io.oblevik.studio.app.function.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.function.SupportedFunctionTypeFacade
import io.oblevik.studio.app.function.dto.UpdateFunctionCommand
import io.oblevik.studio.app.function.dto.UpdateFunctionResult
import io.oblevik.studio.app.function.out.port.GetFunctionEvent
import io.oblevik.studio.app.function.out.port.GetFunctionPort
import io.oblevik.studio.app.function.out.port.UpdateFunctionEvent
import io.oblevik.studio.app.function.out.port.UpdateFunctionPort
import io.oblevik.studio.app.function.usecases.validation.FunctionBusinessValidationException
import io.oblevik.studio.app.function.usecases.validation.UpdateFunctionValidator
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.tag.out.port.SetTagsEvent
import io.oblevik.studio.app.tag.out.port.SetTagsEvent.SetTagElement
import io.oblevik.studio.app.tag.out.port.SetTagsEvent.Type.FUNCTION
import io.oblevik.studio.app.tag.out.port.SetTagsPort

import jakarta.transaction.Transactional

internal class UpdateFunctionUseCase(
    private val updateFunctionPort: UpdateFunctionPort,
    private val authorizationFacade: AuthorizationFacade,
    private val supportedFunctionTypeFacade: SupportedFunctionTypeFacade,
    private val setTagsPort: SetTagsPort,
    private val getFunctionPort: GetFunctionPort
) : UseCase<UpdateFunctionCommand, UpdateFunctionResult> {
    /**
     * The profile code is swapped before authorize and validate, so both check the stored
     * function's profile rather than the one the caller sent.
     */
    @Transactional
    override fun handle(
        input: UpdateFunctionCommand
    ) = input.withProfileCode(getActualProfileCode(input)).let {
        it.authorize()
        it.validate()
        val event = it.toEvent(supportedFunctionTypeFacade.supportedTypes())
        event.handle()
        val setTagsEvent = it.setTagsEvent()
        setTagsEvent.handle()
        UpdateFunctionResult.SUCCESS
    }

    /**
     * Looks the function up by the command's code and profileCode and returns the profileCode of
     * the function found; whatever the port throws for an unknown function ends the update here.
     */
    private fun getActualProfileCode(input: UpdateFunctionCommand) =
        getFunctionPort.handle(GetFunctionEvent(
            code = input.code,
            profileCode = input.profileCode,
        )).profileCode

    /**
     * A null setTagsInAllVersions becomes false and null tags become an empty set, so a command
     * without tags still sends one element for this code, with no tags.
     */
    private fun UpdateFunctionCommand.setTagsEvent(): SetTagsEvent = SetTagsEvent(
        type = FUNCTION,
        setInAllVersions = setTagsInAllVersions ?: false,
        profileCode = profileCode,
        elements = listOf(
            SetTagElement(
                code = code,
                tags = tags ?: emptySet()
            )
        )
    )

    private fun UpdateFunctionEvent.handle() = updateFunctionPort.handle(this)
    private fun SetTagsEvent.handle() = setTagsPort.handle(this)
    /**
     * Throws FunctionBusinessValidationException carrying the whole validation result when it
     * reports an error; otherwise returns normally and handle continues.
     */
    private fun UpdateFunctionCommand.validate() {
        val validationResult = UpdateFunctionValidator(this).validate()
        if (validationResult.isError()) {
            throw FunctionBusinessValidationException(
                validationResult
            )
        }
    }

    private fun UpdateFunctionCommand.authorize() =
        authorizationFacade.checkUpdateFunctionAccess(code, profileCode)
}
