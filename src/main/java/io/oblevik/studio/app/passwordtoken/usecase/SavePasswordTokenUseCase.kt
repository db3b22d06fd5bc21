/*
 * Saves a password token for an email by passing an event to the outbound port.
 */
package io.oblevik.studio.app.passwordtoken.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.passwordtoken.dto.SavePasswordTokenCommand
import io.oblevik.studio.app.passwordtoken.dto.SavePasswordTokenResult
import io.oblevik.studio.app.passwordtoken.out.port.SavePasswordTokenEvent
import io.oblevik.studio.app.passwordtoken.out.port.SavePasswordTokenPort

class SavePasswordTokenUseCase(
    private val savePasswordTokenPort: SavePasswordTokenPort
) : UseCase<SavePasswordTokenCommand, SavePasswordTokenResult> {

    override fun handle(input: SavePasswordTokenCommand) = input.run {
        // Only the email is taken from the command.
        SavePasswordTokenEvent(email)
    }.let {
        savePasswordTokenPort.handle(it)
    }.let {
        // The port's return value is discarded, so any normal return yields SUCCESS and a failure
        // can only surface as an exception.
        SavePasswordTokenResult.SUCCESS
    }
}
