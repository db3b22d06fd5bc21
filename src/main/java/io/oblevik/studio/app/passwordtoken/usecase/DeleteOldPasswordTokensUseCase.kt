/*
 * Deletes old password tokens by mapping the command to an event, passing it to the outbound port
 * and wrapping what the port returns in the result type.
 */
package io.oblevik.studio.app.passwordtoken.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.passwordtoken.dto.DeleteOldPasswordTokensCommand
import io.oblevik.studio.app.passwordtoken.dto.DeleteOldPasswordTokensResult
import io.oblevik.studio.app.passwordtoken.out.port.DeleteOldPasswordTokensEvent
import io.oblevik.studio.app.passwordtoken.out.port.DeleteOldPasswordTokensPort

class DeleteOldPasswordTokensUseCase constructor(
    private val deleteOldPasswordTokensPort: DeleteOldPasswordTokensPort
) : UseCase<DeleteOldPasswordTokensCommand, DeleteOldPasswordTokensResult> {

    override fun handle(input: DeleteOldPasswordTokensCommand) = input
            .run {
                // The whole command goes into the event factory, and no checks are made here.
                deleteOldPasswordTokensPort.handle(DeleteOldPasswordTokensEvent.from(input))
            }
            .let { DeleteOldPasswordTokensResult(it) }
}
