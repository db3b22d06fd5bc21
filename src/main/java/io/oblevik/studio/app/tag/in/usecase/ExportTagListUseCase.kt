/*
 * Checks export access and then returns whatever ExportTagListPort produces, without transforming
 * it.
 */
package io.oblevik.studio.app.tag.`in`.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.tag.dto.ExportTagListCommand
import io.oblevik.studio.app.tag.dto.ExportTagListResult
import io.oblevik.studio.app.tag.out.port.ExportTagListPort

class ExportTagListUseCase(
    private val exportTagListPort: ExportTagListPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<ExportTagListCommand, ExportTagListResult> {

    override fun handle(input: ExportTagListCommand): ExportTagListResult {
        authorizationFacade.checkExportTagsAccess()

        // The command is not read: the port takes no arguments, so every export request makes the
        // same call.
        return exportTagListPort.handle()
    }
}
