/*
 * Declares the inbound role operations: listing, import, export, create, delete and update. Each
 * takes one command or query object and returns its own result type, so callers depend only on
 * these DTOs.
 */
package io.oblevik.studio.app.role.`in`.port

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

interface RolePort {
    fun getAll(query: GetRoleListQuery): GetRoleListResult
    /**
     * Import and export take DTOs from the inbound adapter dto package, while the other four
     * operations use the role dto package.
     */
    fun importRoles(command: ImportRolesCommand): ImportRolesResult
    fun exportRoles(command: ExportRolesCommand): ExportRolesResult
    fun create(command: CreateRoleCommand): CreateRoleResult
    fun delete(command: DeleteRoleCommand): DeleteRoleResult
    fun update(command: UpdateRoleCommand): UpdateRoleResult
}
