/*
 * Assigns tags to a set of elements. The command's type and element codes drive an access check.
 * The command is then validated, turned into a SetTagsEvent and passed to the port, and SUCCESS is
 * returned. Access is checked before validation, and nothing reaches the port unless both pass.
 */
package io.oblevik.studio.app.tag.`in`.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.ElementType
import io.oblevik.studio.app.tag.dto.SetTagsCommand
import io.oblevik.studio.app.tag.dto.SetTagsResult
import io.oblevik.studio.app.tag.`in`.usecase.validation.SetTagsValidator
import io.oblevik.studio.app.tag.out.port.SetTagsEvent
import io.oblevik.studio.app.tag.out.port.SetTagsPort
import io.oblevik.studio.app.validation.BusinessValidationException

class SetTagsUseCase(
    private val setTagsPort: SetTagsPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<SetTagsCommand, SetTagsResult> {
    override fun handle(input: SetTagsCommand): SetTagsResult {
        // Maps the command's type to ElementType by enum name; valueOf throws
        // IllegalArgumentException if no constant has that name.
        val type = ElementType.valueOf(input.type.name)
        // A set drops duplicate codes, so each element is checked once.
        val codes = input.elements.map { it.code }.toSet()
        authorizationFacade.checkSetTagsAccess(type, codes, input.profileCode)

        validate(input)
        val event = createEvent(input)
        setTagsPort.handle(event)

        return SetTagsResult.SUCCESS
    }

    private fun createEvent(input: SetTagsCommand): SetTagsEvent {
        return SetTagsEvent(
            SetTagsEvent.Type.valueOf(input.type.name),
            input.setInAllVersions,
            input.profileCode,
            input.elements.map { SetTagsEvent.SetTagElement(it.code, it.tags) },
        )
    }

    private fun validate(command: SetTagsCommand) {
        val validator = SetTagsValidator(command)
        val result = validator.validate()

        // Any error aborts the whole command with BusinessValidationException before the port is
        // called.
        if (result.isError()) {
            throw BusinessValidationException(result)
        }
    }
}
