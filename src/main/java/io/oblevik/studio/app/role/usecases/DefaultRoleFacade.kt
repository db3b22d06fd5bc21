/*
 * Gives one entry point for every role operation by forwarding each call to its matching use case
 * and returning that result unchanged. It holds no state and does no checks of its own, so
 * authorization and event building happen inside the use cases. To change how an operation
 * behaves, change its use case rather than this class.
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

/**
 * The constructor takes one use case per facade method. Adding an operation means adding both a
 * use case parameter and an overriding method here.
 */
class DefaultRoleFacade(
    private val getRoleListUseCase: GetRoleListUseCase,
    private val importRolesUseCase: ImportRolesUseCase,
    private val exportRolesUseCase: ExportRolesUseCase,
    private val createRoleUseCase: CreateRoleUseCase,
    private val deleteRoleUseCase: DeleteRoleUseCase,
    private val updateRoleUseCase: UpdateRoleUseCase
) : RoleFacade {

    override fun getAll(query: GetRoleListQuery): GetRoleListResult {
        return getRoleListUseCase.handle(query)
    }

    override fun importRoles(command: ImportRolesCommand): ImportRolesResult {
        return importRolesUseCase.handle(command)
    }

    override fun exportRoles(command: ExportRolesCommand): ExportRolesResult {
        return exportRolesUseCase.handle(command)
    }

    override fun create(command: CreateRoleCommand): CreateRoleResult {
        return createRoleUseCase.handle(command)
    }

    override fun delete(command: DeleteRoleCommand): DeleteRoleResult {
        return deleteRoleUseCase.handle(command)
    }

    override fun update(command: UpdateRoleCommand): UpdateRoleResult {
        return updateRoleUseCase.handle(command)
    }
}
