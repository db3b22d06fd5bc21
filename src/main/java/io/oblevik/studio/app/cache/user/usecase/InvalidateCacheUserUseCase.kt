/*
 * Handles the single-user command: it checks access, copies the command's userLogin into an event
 * for the outbound port, then reports SUCCESS. Only userLogin is read from the command, and it is
 * passed on without any validation here.
 */
package io.oblevik.studio.app.cache.user.usecase

import io.oblevik.studio.app.cache.user.dto.InvalidateCacheUserCommand
import io.oblevik.studio.app.cache.user.dto.InvalidateCacheUserResult
import io.oblevik.studio.app.cache.user.out.port.InvalidateCacheUserEvent
import io.oblevik.studio.app.cache.user.out.port.InvalidateCacheUserPort
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade

class InvalidateCacheUserUseCase(
    private val invalidateCacheUserPort: InvalidateCacheUserPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<InvalidateCacheUserCommand, InvalidateCacheUserResult> {

    override fun handle(input: InvalidateCacheUserCommand): InvalidateCacheUserResult {
        // Comes first so that a check which throws stops the event from being sent.
        authorizationFacade.checkInvalidateCacheUserAccess()

        invalidateCacheUserPort.handle(
            InvalidateCacheUserEvent(
                userLogin = input.userLogin,
            )
        )

        // The only result this method produces, reached only if the check and the port call both
        // return normally.
        return InvalidateCacheUserResult.SUCCESS
    }

}
