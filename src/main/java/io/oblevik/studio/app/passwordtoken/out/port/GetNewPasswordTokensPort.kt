/*
 * Outbound port returning GetNewPasswordTokenResult entries for a fieldless
 * GetNewPasswordTokensEvent.
 */
package io.oblevik.studio.app.passwordtoken.out.port

import io.oblevik.studio.app.passwordtoken.dto.GetNewPasswordTokenResult

interface GetNewPasswordTokensPort {
    fun handle(event: GetNewPasswordTokensEvent): List<GetNewPasswordTokenResult>
}
