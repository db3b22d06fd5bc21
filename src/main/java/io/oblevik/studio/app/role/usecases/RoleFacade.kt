/*
 * Declares the role use-case facade as a RolePort, restating each port operation with its own
 * command or query type and a matching result type. Each call takes one DTO and returns one
 * result, for listing, creating, updating, deleting, importing and exporting roles.
 */
package io.oblevik.studio.app.role.usecases

import io.oblevik.studio.app.role.dto.CreateRoleCommand
import io.oblevik.studio.app.role.dto.CreateRoleResult
import io.oblevik.studio.app.role.dto.DeleteRoleCommand
import io.oblevik.studio.app.role.dto.DeleteRoleResult
import io.oblevik.studio.app.role.dto.GetRoleListQuery
import io.oblevik.studio.app.role.dto.GetRoleListResult
import io.oblevik.studio.app.role.dto.UpdateRoleCommand
import io.oblevik.studio.app.role.dto.UpdateRoleResult
import io.oblevik.studio.app.role.`in`.adapter.dto.ExportRolesCommand
import io.oblevik.studio.app.role.`in`.adapter.dto.ExportRolesResult
import io.oblevik.studio.app.role.`in`.adapter.dto.ImportRolesCommand
import io.oblevik.studio.app.role.`in`.adapter.dto.ImportRolesResult
import io.oblevik.studio.app.role.`in`.port.RolePort

interface RoleFacade : RolePort {

    override fun getAll(query: GetRoleListQuery): GetRoleListResult

    /**
     * Import and export take their command and result types from the inbound adapter's DTO
     * package, unlike the other four operations.
     */
    override fun importRoles(command: ImportRolesCommand): ImportRolesResult

    override fun exportRoles(command: ExportRolesCommand): ExportRolesResult

    override fun create(command: CreateRoleCommand): CreateRoleResult

    override fun delete(command: DeleteRoleCommand): DeleteRoleResult

    override fun update(command: UpdateRoleCommand): UpdateRoleResult
}
