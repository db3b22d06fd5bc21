/*
 * Restates the three RuntimeTokenPort operations as one facade type, and DefaultTokenFacade passes
 * each one straight to its matching use case.
 */
package io.oblevik.studio.app.token.usecases

import io.oblevik.studio.app.token.dto.CreateTokenCommand
import io.oblevik.studio.app.token.dto.CreateTokenResult
import io.oblevik.studio.app.token.dto.DeleteTokenListCommand
import io.oblevik.studio.app.token.dto.DeleteTokenListResult
import io.oblevik.studio.app.token.dto.GetTokenListQuery
import io.oblevik.studio.app.token.dto.GetTokenListResult
import io.oblevik.studio.app.token.`in`.port.RuntimeTokenPort

/**
 * Facade exposing the token use cases through a single interface.
 */
interface TokenFacade : RuntimeTokenPort {

    override fun getTokens(query: GetTokenListQuery): GetTokenListResult

    /**
     * In DefaultTokenFacade, this method reaches CreateTokenUseCase, which checks access and the
     * secret key before anything is created.
     */
    override fun createToken(command: CreateTokenCommand): CreateTokenResult

    override fun deleteTokenList(command: DeleteTokenListCommand): DeleteTokenListResult
}
