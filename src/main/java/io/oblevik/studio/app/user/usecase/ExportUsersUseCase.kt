/*
 * Exports users as bytes. After an export access check, it fetches the user list, builds a
 * workbook from it with UsersExcelCreator, and serializes that workbook into ExportUsersResult.
 */
package io.oblevik.studio.app.user.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.user.dto.ExportUsersCommand
import io.oblevik.studio.app.user.dto.ExportUsersResult
import io.oblevik.studio.app.user.out.port.GetUserListEvent
import io.oblevik.studio.app.user.out.port.GetUserListPort
import io.oblevik.studio.app.utils.WorkbookSerializer

class ExportUsersUseCase(
    private val getUserListPort: GetUserListPort,
    private val labelMessageFactory: LabelMessageFactory,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<ExportUsersCommand, ExportUsersResult>
{
    override fun handle(input: ExportUsersCommand): ExportUsersResult {
        authorizationFacade.checkExportUsersAccess()

        // GetUserListEvent is built with no arguments, so no query settings from the command reach
        // the port.
        val bytes = getUserListPort 
            .handle(GetUserListEvent())
            .let { UsersExcelCreator(labelMessageFactory).create(it) }
            .let { with(WorkbookSerializer) { it.toByteArray() } }

        return ExportUsersResult(bytes)
    }
}
