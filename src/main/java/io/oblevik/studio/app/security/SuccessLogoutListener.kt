/*
 * Handles each successful logout by reading the user's login from the principal, deleting that
 * user's access tokens, and raising a token barrier for them. The principal type depends on the
 * configured security type, so the listener must be built with the same value the authentication
 * setup uses.
 */
package io.oblevik.studio.app.security

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.security.auth.jwt.AccessTokenService
import io.oblevik.studio.app.security.vo.StudioUserDetails
import org.springframework.context.ApplicationListener
import org.springframework.security.authentication.event.LogoutSuccessEvent

class SuccessLogoutListener(
    private val accessTokenService: AccessTokenService,
    private val tokenBarrierCache: TokenBarrierCache,
    private val securityType: String
) : ApplicationListener<LogoutSuccessEvent> {

    companion object {
        private val logger = KotlinLogging.logger {}
    }

    override fun onApplicationEvent(event: LogoutSuccessEvent) {
        var login = ""
        // With "saml" the principal must be a SamlStudioUserDetailsWrapper, and any other value
        // expects StudioUserDetails; a mismatch throws ClassCastException.
        if (securityType == "saml") login = (event.authentication.principal as SamlStudioUserDetailsWrapper).login
        else login = (event.authentication.principal as StudioUserDetails).login
        accessTokenService.deleteUserTokens(login)
        // invalidateAllTokens also deletes the login's refresh tokens.
        tokenBarrierCache.invalidateAllTokens(login)
        logger.info { "User: $login logout successfully!" }
    }
}
