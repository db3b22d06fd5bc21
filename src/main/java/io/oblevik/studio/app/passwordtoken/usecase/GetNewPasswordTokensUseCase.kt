/*
 * Fetches new password tokens by sending an event to the outbound port and returning the port's
 * list unchanged.
 */
package io.oblevik.studio.app.passwordtoken.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.passwordtoken.dto.GetNewPasswordTokenResult
import io.oblevik.studio.app.passwordtoken.dto.GetNewPasswordTokensQuery
import io.oblevik.studio.app.passwordtoken.out.port.GetNewPasswordTokensEvent
import io.oblevik.studio.app.passwordtoken.out.port.GetNewPasswordTokensPort

class GetNewPasswordTokensUseCase(
    private val getNewPasswordTokenPort: GetNewPasswordTokensPort
) : UseCase<GetNewPasswordTokensQuery, List<GetNewPasswordTokenResult>> {

    override fun handle(input: GetNewPasswordTokensQuery) = input.run {
        // The event takes no arguments, so nothing from the query reaches the port.
        GetNewPasswordTokensEvent()
    }.let {
        getNewPasswordTokenPort.handle(it)
    }


}
