package io.oblevik.studio.app.token.usecases

import io.oblevik.studio.app.token.dto.CreateTokenCommand
import io.oblevik.studio.app.token.dto.CreateTokenResult
import io.oblevik.studio.app.token.dto.DeleteTokenListCommand
import io.oblevik.studio.app.token.dto.DeleteTokenListResult
import io.oblevik.studio.app.token.dto.GetTokenListQuery
import io.oblevik.studio.app.token.dto.GetTokenListResult

/**
 * Default [TokenFacade] delegating to the token use cases.
 *
 * @property getTokenListUseCase token list use case.
 * @property createTokenUseCase create token use case.
 * @property deleteTokenUseCase delete token use case.
 */
class DefaultTokenFacade(
    private val getTokenListUseCase: GetTokenListUseCase,
    private val createTokenUseCase: CreateTokenUseCase,
    private val deleteTokenUseCase: DeleteTokenUseCase
) : TokenFacade {

    /**
     * Each method only forwards to its use case. Access checks and validation happen there, so
     * callers of this facade get the same checks as direct use-case callers.
     */
    override fun getTokens(query: GetTokenListQuery): GetTokenListResult {
        return getTokenListUseCase.handle(query)
    }

    override fun createToken(command: CreateTokenCommand): CreateTokenResult {
        return createTokenUseCase.handle(command)
    }

    /**
     * The argument is handed on unchanged, and any exception from the use case propagates to the
     * caller.
     */
    override fun deleteTokenList(command: DeleteTokenListCommand): DeleteTokenListResult {
        return deleteTokenUseCase.handle(command)
    }
}
