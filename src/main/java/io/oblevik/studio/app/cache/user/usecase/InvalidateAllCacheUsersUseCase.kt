/*
 * Handles the all-users command: it checks the caller's access, then hands a fresh empty event to
 * the outbound port and reports SUCCESS. The command's content is never read, so any instance
 * triggers the same action.
 */
package io.oblevik.studio.app.cache.user.usecase

import io.oblevik.studio.app.cache.user.dto.InvalidateAllCacheUsersCommand
import io.oblevik.studio.app.cache.user.dto.InvalidateAllCacheUsersResult
import io.oblevik.studio.app.cache.user.out.port.InvalidateAllCacheUsersEvent
import io.oblevik.studio.app.cache.user.out.port.InvalidateAllCacheUsersPort
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade

class InvalidateAllCacheUsersUseCase(
    private val invalidateAllCacheUsersPort: InvalidateAllCacheUsersPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<InvalidateAllCacheUsersCommand, InvalidateAllCacheUsersResult> {

    override fun handle(input: InvalidateAllCacheUsersCommand): InvalidateAllCacheUsersResult {
        // Runs before the port call, so if the check throws, no event is published.
        authorizationFacade.checkInvalidateAllCacheUsersAccess()

        invalidateAllCacheUsersPort.handle(
            InvalidateAllCacheUsersEvent()
        )

        return InvalidateAllCacheUsersResult.SUCCESS
    }

}
