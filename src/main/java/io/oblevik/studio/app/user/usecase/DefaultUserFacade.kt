/*
 * Gives callers a single UserFacade entry point for user operations. Each facade method forwards
 * its query or command unchanged to the handle method of exactly one use case and returns that
 * result. Access checks and validation are not done here; for the use cases they belong to, they
 * happen inside handle. The facade keeps no state beyond the injected use cases.
 */
package io.oblevik.studio.app.user.usecase

import io.oblevik.studio.app.user.dto.ChangeUserPasswordCommand
import io.oblevik.studio.app.user.dto.CreateUserCommand
import io.oblevik.studio.app.user.dto.CreateUserResult
import io.oblevik.studio.app.user.dto.DeleteUserCommand
import io.oblevik.studio.app.user.dto.DeleteUserResult
import io.oblevik.studio.app.user.dto.ExportUsersCommand
import io.oblevik.studio.app.user.dto.ExportUsersResult
import io.oblevik.studio.app.user.dto.GetUserListQuery
import io.oblevik.studio.app.user.dto.GetUserListResult
import io.oblevik.studio.app.user.dto.GetUserLoginHistoryQuery
import io.oblevik.studio.app.user.dto.GetUserLoginHistoryResult
import io.oblevik.studio.app.user.dto.GetUserQuery
import io.oblevik.studio.app.user.dto.GetUserResult
import io.oblevik.studio.app.user.dto.ImportUsersCommand
import io.oblevik.studio.app.user.dto.ImportUsersResult
import io.oblevik.studio.app.user.dto.UpdatePasswordResult
import io.oblevik.studio.app.user.dto.UpdateUserCommand
import io.oblevik.studio.app.user.dto.UpdateUserResult

/**
 * Holds nine use cases, one for each of the nine overrides. A new UserFacade operation needs both
 * a new use case parameter and a new forwarding method.
 */
class DefaultUserFacade(
    private val getUserUseCase: GetUserUseCase,
    private val getUserListUseCase: GetUserListUseCase,
    private val createUserUseCase: CreateUserUseCase,
    private val updateUserUseCase: UpdateUserUseCase,
    private val deleteUserUseCase: DeleteUserUseCase,
    private val exportUsersUseCase: ExportUsersUseCase,
    private val changeUserPasswordUseCase: ChangeUserPasswordUseCase,
    private val getUserLoginHistoryUseCase: GetUserLoginHistoryUseCase,
    private val importUsersUseCase: ImportUsersUseCase
) : UserFacade {
    /**
     * Expression bodies infer their return type from handle. Changing a use case's result type
     * changes the override's type, which must still match UserFacade.
     */
    override fun get(query: GetUserQuery) = getUserUseCase.handle(query)

    override fun getAll(query: GetUserListQuery) = getUserListUseCase.handle(query)

    override fun create(command: CreateUserCommand) = createUserUseCase.handle(command)

    override fun update(command: UpdateUserCommand) = updateUserUseCase.handle(command)

    override fun delete(command: DeleteUserCommand) = deleteUserUseCase.handle(command)

    override fun export(command: ExportUsersCommand) = exportUsersUseCase.handle(command)

    /**
     * Passes the command through as is. The password checks happen inside
     * ChangeUserPasswordUseCase.
     */
    override fun changeUserPassword(command: ChangeUserPasswordCommand) = changeUserPasswordUseCase.handle(command)

    override fun getUserLoginHistory(query: GetUserLoginHistoryQuery) = getUserLoginHistoryUseCase.handle(query)

    /**
     * Like the other methods, this only forwards the command and adds no handling of its own.
     */
    override fun import(command: ImportUsersCommand) = importUsersUseCase.handle(command)
}
