/*
 * Exposes password-token operations through the PasswordTokenFacade interface by forwarding each
 * call to one use case and returning its result unchanged. The facade holds no state and adds no
 * checks, ordering or error handling, so every rule about tokens lives in the use cases it was
 * built with. PasswordTokenAppConfiguration supplies the five use cases. Callers such as the token
 * sender and the token cleanup job see only the interface.
 */
package io.oblevik.studio.app.passwordtoken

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
import io.oblevik.studio.app.passwordtoken.usecase.ChangePasswordByTokenUseCase
import io.oblevik.studio.app.passwordtoken.usecase.DeleteOldPasswordTokensUseCase
import io.oblevik.studio.app.passwordtoken.usecase.GetNewPasswordTokensUseCase
import io.oblevik.studio.app.passwordtoken.usecase.PasswordTokenFacade
import io.oblevik.studio.app.passwordtoken.usecase.SavePasswordTokenUseCase
import io.oblevik.studio.app.passwordtoken.usecase.SetPasswordTokenActiveUseCase

/**
 * Each constructor argument serves exactly one method, so replacing a use case changes only that
 * operation.
 */
internal class DefaultPasswordTokenFacade(
    private val getNewPasswordTokensUseCase: GetNewPasswordTokensUseCase,
    private val setPasswordTokenActiveUseCase: SetPasswordTokenActiveUseCase,
    private val savePasswordTokenUseCase: SavePasswordTokenUseCase,
    private val changePasswordByTokenUseCase: ChangePasswordByTokenUseCase,
    private val deleteOldPasswordTokensUseCase: DeleteOldPasswordTokensUseCase,
) : PasswordTokenFacade {
    /**
     * The list comes straight from the use case, so an empty result stays empty and nothing is
     * filtered or sorted here.
     */
    override fun getTokens(query: GetNewPasswordTokensQuery): List<GetNewPasswordTokenResult> =
        getNewPasswordTokensUseCase.handle(query)

    override fun setPasswordTokenActive(command: SetPasswordTokenActiveCommand): SetPasswordTokenActiveResult =
        setPasswordTokenActiveUseCase.handle(command)

    override fun savePasswordToken(command: SavePasswordTokenCommand): SavePasswordTokenResult =
        savePasswordTokenUseCase.handle(command)

    /**
     * Any password-strength check happens inside ChangePasswordByTokenUseCase, which the
     * configuration builds with a PasswordConstraintsChecker.
     */
    override fun changePasswordByToken(command: ChangePasswordByTokenCommand): ChangePasswordByTokenResult =
        changePasswordByTokenUseCase.handle(command)

    override fun deleteOldPasswordTokens(command: DeleteOldPasswordTokensCommand): DeleteOldPasswordTokensResult =
        deleteOldPasswordTokensUseCase.handle(command)
}
