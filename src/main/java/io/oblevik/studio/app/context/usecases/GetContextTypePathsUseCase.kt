/*
 * Returns context type paths from a port, guarded by the same access check as the type list.
 */
package io.oblevik.studio.app.context.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.context.dto.GetContextTypePathsQuery
import io.oblevik.studio.app.context.out.port.GetContextTypePathsPort
import io.oblevik.studio.app.security.AuthorizationFacade

internal class GetContextTypePathsUseCase(
    private val getContextTypePathsPort: GetContextTypePathsPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetContextTypePathsQuery, List<String>> {

    override fun handle(input: GetContextTypePathsQuery): List<String> {
        // Checked before the query is turned into an event, so a failed check reaches no port.
        authorizationFacade.checkGetContextTypesAccess()
        val event = input.toEvent()
        // The port's list is returned unchanged.
        return getContextTypePathsPort.handle(event)
    }
}
