/*
 * Declares the password-token entry point by extending the inbound port and restating its five
 * operations with the same signatures, so an implementation of this interface serves callers of
 * that port.
 */
package io.oblevik.studio.app.passwordtoken.usecase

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
import io.oblevik.studio.app.passwordtoken.`in`.port.PasswordTokenPort

/**
 * Every member is an override, so renaming or retyping one here without the same change in the
 * inbound port fails to compile.
 */
interface PasswordTokenFacade : PasswordTokenPort {
    override fun getTokens(query: GetNewPasswordTokensQuery): List<GetNewPasswordTokenResult>

    override fun setPasswordTokenActive(command: SetPasswordTokenActiveCommand): SetPasswordTokenActiveResult

    override fun savePasswordToken(command: SavePasswordTokenCommand): SavePasswordTokenResult

    override fun changePasswordByToken(command: ChangePasswordByTokenCommand): ChangePasswordByTokenResult

    override fun deleteOldPasswordTokens(command: DeleteOldPasswordTokensCommand): DeleteOldPasswordTokensResult
}
