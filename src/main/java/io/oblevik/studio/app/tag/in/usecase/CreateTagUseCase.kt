/*
 * Checks that the caller may create tags, converts the command into a CreateTagEvent and hands it
 * to CreateTagPort, then reports success.
 */
package io.oblevik.studio.app.tag.`in`.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.tag.dto.CreateTagCommand
import io.oblevik.studio.app.tag.dto.CreateTagResult
import io.oblevik.studio.app.tag.out.port.CreateTagEvent
import io.oblevik.studio.app.tag.out.port.CreateTagPort

class CreateTagUseCase(
    private val createTagPort: CreateTagPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<CreateTagCommand, CreateTagResult> {

    override fun handle(input: CreateTagCommand): CreateTagResult {
        // The access check comes first, so the port is reached only after it returns.
        authorizationFacade.checkCreateTagAccess()

        val event = CreateTagEvent.from(input)

        createTagPort.handle(event)

        // Success is reported once the port call returns normally; nothing from the port is
        // inspected.
        return CreateTagResult.SUCCESS
    }
}
