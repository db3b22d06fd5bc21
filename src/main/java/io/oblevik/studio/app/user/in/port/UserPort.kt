/*
 * Inbound contract for managing users: every operation takes one query or command object and
 * returns its own result object. It covers lookup, listing, creation, update, deletion, export,
 * import, password change and login history. The package segment `in` is backticked because it is
 * a hard keyword in Kotlin.
 */
package io.oblevik.studio.app.user.`in`.port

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

interface UserPort {
    /**
     * Reads take query objects, while writes, export and import take command objects.
     */
    fun get(query: GetUserQuery): GetUserResult
    fun getAll(query: GetUserListQuery): GetUserListResult
    fun create(command: CreateUserCommand): CreateUserResult
    fun update(command: UpdateUserCommand): UpdateUserResult
    fun delete(command: DeleteUserCommand): DeleteUserResult
    fun export(command: ExportUsersCommand): ExportUsersResult
    fun changeUserPassword(command: ChangeUserPasswordCommand): UpdatePasswordResult
    fun getUserLoginHistory(query: GetUserLoginHistoryQuery): GetUserLoginHistoryResult
    /**
     * `import` is only a soft keyword in Kotlin, so it needs no backticks as a method name.
     */
    fun import(command: ImportUsersCommand): ImportUsersResult
}
