/*
 * Declares the user module's operations by restating each member of UserPort with its concrete
 * query or command and result types, grouped into reads and changes. The use cases shown here each
 * take one of these input types and return its matching result after running their own access
 * check.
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
import io.oblevik.studio.app.user.`in`.port.UserPort

interface UserFacade : UserPort {

    //region Queries
    override fun get(query: GetUserQuery): GetUserResult
    /**
     * Same query and result types as GetUserListUseCase.
     */
    override fun getAll(query: GetUserListQuery): GetUserListResult
    //endregion

    //region Commands
    override fun create(command: CreateUserCommand): CreateUserResult
    /**
     * Same types as UpdateUserUseCase, which passes the port's result through as is.
     */
    override fun update(command: UpdateUserCommand): UpdateUserResult
    override fun delete(command: DeleteUserCommand): DeleteUserResult
    override fun export(command: ExportUsersCommand): ExportUsersResult
    override fun changeUserPassword(command: ChangeUserPasswordCommand): UpdatePasswordResult
    /**
     * Same types as GetUserLoginHistoryUseCase, which takes the target user's login from the
     * query.
     */
    override fun getUserLoginHistory(query: GetUserLoginHistoryQuery): GetUserLoginHistoryResult

    /**
     * The command carries the spreadsheet stream that ImportUsersUseCase opens as a workbook.
     */
    override fun import(command: ImportUsersCommand): ImportUsersResult
    //endregion

}
