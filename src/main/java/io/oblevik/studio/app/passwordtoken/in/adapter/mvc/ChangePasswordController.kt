/*
 * Handles POST set-password. It logs the request, converts the validated body to a command and
 * asks the facade to change the password. Then it invalidates every cached token for the login the
 * facade returned. Invalidation runs whatever status comes back, and only that status is returned
 * to the caller.
 */
package io.oblevik.studio.app.passwordtoken.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.passwordtoken.usecase.PasswordTokenFacade
import io.oblevik.studio.app.security.TokenBarrierCache
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RestController

@RestController
@Suppress("NoLazyDi")
class ChangePasswordController(
    private val passwordTokenFacade: PasswordTokenFacade,
    private val tokenBarrierCache: TokenBarrierCache
) : ChangePasswordDocumentation {
    private val logger = KotlinLogging.logger {}

    @PostMapping("set-password")
    override fun changePasswordByToken(@RequestBody request: ChangePasswordByTokenRequest): ChangePasswordByTokenResponse {
        RequestLogger.logRequest(logger)
        val command = request.toCommand()
        val result = passwordTokenFacade.changePasswordByToken(command)
        // This runs after the change, so sessions issued under the old password are cut off once
        // the new one exists.
        tokenBarrierCache.invalidateAllTokens(result.login)
        return ChangePasswordByTokenResponse(result.status)
    }
}
