/*
 * Builds an Excel export of all roles. After the access check it loads every role through the
 * port, converts their grants with GrantAliaser.createAliasedGrants, has RolesExcelCreator fill a
 * workbook and returns the workbook's bytes. GetRoleListUseCase returns grants in the same aliased
 * form.
 */
package io.oblevik.studio.app.role.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.grant.GrantAliaser
import io.oblevik.studio.app.role.RolesExcelCreator
import io.oblevik.studio.app.role.`in`.adapter.dto.ExportRolesCommand
import io.oblevik.studio.app.role.`in`.adapter.dto.ExportRolesResult
import io.oblevik.studio.app.role.out.port.GetRoleListPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.utils.WorkbookSerializer

class ExportRolesUseCase(
    private val getRoleListPort: GetRoleListPort,
    private val rolesExcelCreator: RolesExcelCreator,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<ExportRolesCommand, ExportRolesResult> {
    override fun handle(input: ExportRolesCommand): ExportRolesResult {
        // WorkbookSerializer provides the Workbook.toByteArray() extension
        return with(WorkbookSerializer) {
            authorizationFacade.checkExportRolesAccess()
            val roles = getRoleListPort.handle()
            val aliasedGrants = GrantAliaser.createAliasedGrants(roles)
            val workbook = rolesExcelCreator.create(aliasedGrants)
            ExportRolesResult(workbook.toByteArray())
        }
    }
}
