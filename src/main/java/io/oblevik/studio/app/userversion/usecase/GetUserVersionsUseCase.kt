/*
 * Lists a profile's user versions: it checks read access for the query's profile, asks the
 * outbound port for that profile's region views, and maps each view to a result with
 * GetUserVersionsResult.from. Order and count follow the port's list, so an empty port result
 * gives an empty list.
 */
package io.oblevik.studio.app.userversion.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.userversion.dto.GetUserVersionsQuery
import io.oblevik.studio.app.userversion.dto.GetUserVersionsResult
import io.oblevik.studio.app.userversion.out.port.GetUserVersionsEvent
import io.oblevik.studio.app.userversion.out.port.GetUserVersionsPort

internal class GetUserVersionsUseCase (
    private val getUserVersionsPort: GetUserVersionsPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetUserVersionsQuery, List<GetUserVersionsResult>> {

    override fun handle(input: GetUserVersionsQuery) : List<GetUserVersionsResult> {
        authorizationFacade.checkGetUserVersionsAccess(input.profileCode)
        val event = GetUserVersionsEvent(profileCode = input.profileCode)
        return getUserVersionsPort
            .handle(event)
            .map { GetUserVersionsResult.from(it) }
    }
}
