/*
 * Marks a password token active by sending an event that carries the token to the outbound port.
 */
package io.oblevik.studio.app.passwordtoken.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.passwordtoken.dto.SetPasswordTokenActiveCommand
import io.oblevik.studio.app.passwordtoken.dto.SetPasswordTokenActiveResult
import io.oblevik.studio.app.passwordtoken.out.port.SetPasswordTokenActiveEvent
import io.oblevik.studio.app.passwordtoken.out.port.SetPasswordTokenActivePort

class SetPasswordTokenActiveUseCase(
    private val setPasswordTokenActivePort: SetPasswordTokenActivePort
) : UseCase<SetPasswordTokenActiveCommand, SetPasswordTokenActiveResult> {

    override fun handle(input: SetPasswordTokenActiveCommand) = input.run {
        SetPasswordTokenActiveEvent(token)
    }.let {
        setPasswordTokenActivePort.handle(it)
    }.let {
        // The port's answer is ignored, so any normal return reports SUCCESS, and a thrown
        // exception is the only way this call signals a problem.
        SetPasswordTokenActiveResult.SUCCESS
    }

}
