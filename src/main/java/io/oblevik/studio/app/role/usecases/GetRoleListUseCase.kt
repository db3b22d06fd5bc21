/*
 * Returns every role from the port after a read-access check. Grants are converted by
 * GrantAliaser.createAliasedGrants before being wrapped in GetRoleListResult. No filtering happens
 * in this class; the port supplies the full list.
 */
package io.oblevik.studio.app.role.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.grant.GrantAliaser
import io.oblevik.studio.app.role.dto.GetRoleListQuery
import io.oblevik.studio.app.role.dto.GetRoleListResult
import io.oblevik.studio.app.role.out.port.GetRoleListPort
import io.oblevik.studio.app.security.AuthorizationFacade

class GetRoleListUseCase(
    private val getRoleListPort: GetRoleListPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetRoleListQuery, GetRoleListResult> {
    override fun handle(input: GetRoleListQuery): GetRoleListResult {
        authorizationFacade.checkGetRolesAccess()
        val roles = getRoleListPort.handle()
        return GetRoleListResult.from(GrantAliaser.createAliasedGrants(roles))
    }
}
