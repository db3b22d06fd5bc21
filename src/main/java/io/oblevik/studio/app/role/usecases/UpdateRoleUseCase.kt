/*
 * Updates a role after an access check and, when the update takes grants away, invalidates all
 * tokens of the users holding that role. handle reads the stored role and the user list before
 * sending the update event. Once the update port returns, it marks each affected login in the
 * token barrier cache.
 */
package io.oblevik.studio.app.role.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.exception.RoleNotFoundStudioException
import io.oblevik.studio.app.grant.GrantAliaser
import io.oblevik.studio.app.role.dto.UpdateRoleCommand
import io.oblevik.studio.app.role.dto.UpdateRoleResult
import io.oblevik.studio.app.role.out.port.GetRoleListPort
import io.oblevik.studio.app.role.out.port.UpdateRoleEvent
import io.oblevik.studio.app.role.out.port.UpdateRolePort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.TokenBarrierCache
import io.oblevik.studio.app.user.out.port.GetUserListEvent
import io.oblevik.studio.app.user.out.port.GetUserListPort

class UpdateRoleUseCase(
    private val updateRolePort: UpdateRolePort,
    private val authorizationFacade: AuthorizationFacade,
    private val getUserListPort: GetUserListPort,
    private val getRoleListPort: GetRoleListPort,
    private val tokenBarrierCache: TokenBarrierCache
) : UseCase<UpdateRoleCommand, UpdateRoleResult> {

    override fun handle(input: UpdateRoleCommand): UpdateRoleResult {
        authorizationFacade.checkUpdateRoleAccess()

        // These logins are computed before updateRolePort runs, so the grant comparison uses the
        // role as stored before this command. If the update throws, no tokens are invalidated.
        val loginsToInvalidate = loginsToInvalidate(input)
        val event = createEvent(input)

        updateRolePort.handle(event)

        return UpdateRoleResult.SUCCESS
            .also { if (loginsToInvalidate.isNotEmpty()) setTokensBarrier(loginsToInvalidate) }
    }

    private fun loginsToInvalidate(command: UpdateRoleCommand): List<String> {
        return if (roleReduced(command)) getUsersHavingRole(command.code) else emptyList()
    }

    private fun createEvent(command: UpdateRoleCommand) = UpdateRoleEvent(
        code = command.code,
        newCode = command.newCode,
        description = command.description,
        grants = GrantAliaser.createOriginatedGrants(command.grants)
    )

    /**
     * Loads the whole user list with a default GetUserListEvent and filters it in memory by role
     * code.
     */
    private fun getUsersHavingRole(roleCode: String): List<String> {
        return getUserListPort.handle(GetUserListEvent())
            .filter { it.roles.contains(roleCode) }
            .map { it.userLogin }
    }

    // True when the command drops at least one grant the stored role had.
    private fun roleReduced(command: UpdateRoleCommand): Boolean {
        val roleBeforeUpdate = getRole(command)
        // Stored grant codes are turned into aliases before comparing, so command.grants is
        // matched in alias form. For example, stored {A, B} against command {A} is a reduction,
        // while command {A, B, C} is not.
        return !command.grants.containsAll(roleBeforeUpdate.grants.map { GrantAliaser.toAlias(it.code) })
    }

    /**
     * Throws RoleNotFoundStudioException when no role has the command's current code, which aborts
     * handle before the update is sent.
     */
    private fun getRole(command: UpdateRoleCommand) =
        getRoleListPort.handle()
            .firstOrNull { it.code == command.code } ?: throw RoleNotFoundStudioException(command.code)

    private fun setTokensBarrier(logins: List<String>) {
        logins.forEach { tokenBarrierCache.invalidateAllTokens(it) }
    }
}
