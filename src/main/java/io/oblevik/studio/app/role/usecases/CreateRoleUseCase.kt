/*
 * Turns a create-role command into a CreateRoleEvent and hands it to the output port after an
 * authorization check. The check runs first, so nothing is built or sent for a caller without
 * access. Grants are converted by GrantAliaser.createOriginatedGrants on the way in, which is the
 * opposite direction to the createAliasedGrants used when roles are read.
 */
package io.oblevik.studio.app.role.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.grant.GrantAliaser
import io.oblevik.studio.app.role.dto.CreateRoleCommand
import io.oblevik.studio.app.role.dto.CreateRoleResult
import io.oblevik.studio.app.role.out.port.CreateRoleEvent
import io.oblevik.studio.app.role.out.port.CreateRolePort
import io.oblevik.studio.app.security.AuthorizationFacade

class CreateRoleUseCase
    (
    private val createRolePort: CreateRolePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<CreateRoleCommand, CreateRoleResult> {

    override fun handle(input: CreateRoleCommand): CreateRoleResult {
        authorizationFacade.checkCreateRoleAccess()
        val event = createEvent(input)
        createRolePort.handle(event)
        return CreateRoleResult.SUCCESS
    }

    private fun createEvent(input: CreateRoleCommand): CreateRoleEvent {
        return CreateRoleEvent(
            code = input.code,
            description = input.description,
            grants = GrantAliaser.createOriginatedGrants(input.grants)
        )
    }
}
