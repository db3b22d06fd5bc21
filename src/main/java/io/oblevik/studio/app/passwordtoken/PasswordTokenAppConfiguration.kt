/*
 * Spring configuration that builds the password-token application layer from its outgoing ports.
 * Each use case is created here by hand around its matching port and passed into a single
 * DefaultPasswordTokenFacade bean. The use cases are therefore not beans themselves and are
 * reachable only through that facade. It also binds LoginProperties and turns its attempt limit
 * and cooldown into a RateLimiter bean for password resets.
 */
package io.oblevik.studio.app.passwordtoken

import io.oblevik.studio.app.passwordtoken.out.port.ChangePasswordByTokenPort
import io.oblevik.studio.app.passwordtoken.out.port.DeleteOldPasswordTokensPort
import io.oblevik.studio.app.passwordtoken.out.port.GetNewPasswordTokensPort
import io.oblevik.studio.app.passwordtoken.out.port.SavePasswordTokenPort
import io.oblevik.studio.app.passwordtoken.out.port.SetPasswordTokenActivePort
import io.oblevik.studio.app.passwordtoken.usecase.ChangePasswordByTokenUseCase
import io.oblevik.studio.app.passwordtoken.usecase.DeleteOldPasswordTokensUseCase
import io.oblevik.studio.app.passwordtoken.usecase.GetNewPasswordTokensUseCase
import io.oblevik.studio.app.passwordtoken.usecase.SavePasswordTokenUseCase
import io.oblevik.studio.app.passwordtoken.usecase.SetPasswordTokenActiveUseCase
import io.oblevik.studio.app.security.LoginProperties
import io.oblevik.studio.app.security.PasswordConstraintsChecker
import io.oblevik.studio.app.security.RateLimiter
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
@EnableConfigurationProperties(LoginProperties::class)
internal class PasswordTokenAppConfiguration(
    private val getNewPasswordTokensPort: GetNewPasswordTokensPort,
    private val setPasswordTokenActivePort: SetPasswordTokenActivePort,
    private val savePasswordTokenPort: SavePasswordTokenPort,
    private val changePasswordByTokenPort: ChangePasswordByTokenPort,
    private val deleteOldPasswordTokensPort: DeleteOldPasswordTokensPort,
    private val loginProperties: LoginProperties,
    private val passwordConstraintsChecker: PasswordConstraintsChecker,
) {
    /**
     * The declared type is the concrete DefaultPasswordTokenFacade, which implements
     * PasswordTokenFacade and so also satisfies injections of that interface, as in
     * PasswordTokenJobsConfiguration. Only the change-password use case receives the constraints
     * checker, so password rules apply on that path alone.
     */
    @Bean
    internal fun passwordTokenFacade(): DefaultPasswordTokenFacade =
        DefaultPasswordTokenFacade(
            GetNewPasswordTokensUseCase(getNewPasswordTokensPort),
            SetPasswordTokenActiveUseCase(setPasswordTokenActivePort),
            SavePasswordTokenUseCase(savePasswordTokenPort),
            ChangePasswordByTokenUseCase(changePasswordByTokenPort, passwordConstraintsChecker),
            DeleteOldPasswordTokensUseCase(deleteOldPasswordTokensPort),
        )

    @Bean
    fun resetPasswordRateLimiter(): RateLimiter =
        loginProperties.run { RateLimiter(attemptsLimit, attemptsCooldown) }
}
