/*
 * Inbound port with five password token operations: listing new tokens, activating one, saving
 * one, changing a password by token and deleting old tokens. Each takes one command or query
 * object and returns a result object. This keeps callers tied to these DTOs rather than to how
 * tokens are stored.
 */
package io.oblevik.studio.app.passwordtoken.`in`.port

import io.oblevik.studio.app.passwordtoken.dto.ChangePasswordByTokenCommand
import io.oblevik.studio.app.passwordtoken.dto.ChangePasswordByTokenResult
import io.oblevik.studio.app.passwordtoken.dto.DeleteOldPasswordTokensCommand
import io.oblevik.studio.app.passwordtoken.dto.DeleteOldPasswordTokensResult
import io.oblevik.studio.app.passwordtoken.dto.GetNewPasswordTokenResult
import io.oblevik.studio.app.passwordtoken.dto.GetNewPasswordTokensQuery
import io.oblevik.studio.app.passwordtoken.dto.SavePasswordTokenCommand
import io.oblevik.studio.app.passwordtoken.dto.SavePasswordTokenResult
import io.oblevik.studio.app.passwordtoken.dto.SetPasswordTokenActiveCommand
import io.oblevik.studio.app.passwordtoken.dto.SetPasswordTokenActiveResult

interface PasswordTokenPort {
    /**
     * The element type is the same GetNewPasswordTokenResult that GetNewPasswordTokensPort
     * returns, so results can pass through unconverted.
     */
    fun getTokens(query: GetNewPasswordTokensQuery): List<GetNewPasswordTokenResult>

    fun setPasswordTokenActive(command: SetPasswordTokenActiveCommand): SetPasswordTokenActiveResult

    fun savePasswordToken(command: SavePasswordTokenCommand): SavePasswordTokenResult

    fun changePasswordByToken(command: ChangePasswordByTokenCommand): ChangePasswordByTokenResult

    fun deleteOldPasswordTokens(command: DeleteOldPasswordTokensCommand): DeleteOldPasswordTokensResult
}
