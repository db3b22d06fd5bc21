/*
 * Handles token creation in a fixed order: an access check, then the secret key check, then
 * conversion of the command to an event for the creation port. An exception thrown by either check
 * leaves the port uncalled.
 */
package io.oblevik.studio.app.token.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.exception.StudioJwtSecretKeyNotSpecifiedException
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.OblevikSecurityJwtProperties
import io.oblevik.studio.app.token.dto.CreateTokenCommand
import io.oblevik.studio.app.token.dto.CreateTokenResult
import io.oblevik.studio.app.token.out.port.CreateTokenPort

/**
 * Creates a runtime token after checking access and that a secret key is configured.
 */
class CreateTokenUseCase(
    private val createTokenPort: CreateTokenPort,
    private val authorizationFacade: AuthorizationFacade,
    private val oblevikSecurityJwtProperties: OblevikSecurityJwtProperties
) : UseCase<CreateTokenCommand, CreateTokenResult> {

    override fun handle(input: CreateTokenCommand): CreateTokenResult {
        authorizationFacade.checkCreateTokenAccess()
        validate()
        val event = input.toEvent()
        createTokenPort.handle(event)
        return CreateTokenResult.SUCCESS
    }

    private fun validate() {
        // isBlank rejects an empty key and a key of only whitespace alike, before any token is
        // created.
        if (oblevikSecurityJwtProperties.secretKey.isBlank()) {
            throw StudioJwtSecretKeyNotSpecifiedException("Runtime token secret is missing")
        }
    }
}
