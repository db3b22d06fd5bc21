/*
 * Builds the settings response from values fixed at construction: whether password-reset tokens
 * are sent, the login attempt limit and cooldown, the security type, the minimum password length
 * and two feature flags.
 */
package io.oblevik.studio.app.settings.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.passwordtoken.PasswordTokenProperties
import io.oblevik.studio.app.security.LoginProperties
import io.oblevik.studio.app.security.PasswordConstraintsProperties
import io.oblevik.studio.app.settings.dto.GetSettingsCommand
import io.oblevik.studio.app.settings.dto.GetSettingsResult

internal class GetSettingsUseCase(
    private val passwordTokenProperties: PasswordTokenProperties,
    private val loginProperties: LoginProperties,
    private val securityType: String,
    private val passwordConstraintsProperties: PasswordConstraintsProperties,
    private val persistenceUiEnabled: Boolean,
    private val aiFeaturesEnabled: Boolean,
) : UseCase<GetSettingsCommand, GetSettingsResult> {
    override fun handle(input: GetSettingsCommand): GetSettingsResult {
        // Arguments are passed by position, so their order must match the GetSettingsResult
        // constructor; persistenceUiEnabled and aiFeaturesEnabled are both Boolean, so swapping
        // them would still compile.
        return GetSettingsResult(
            passwordTokenProperties.shouldSendResetTokens(),
            loginProperties.attemptsLimit,
            loginProperties.attemptsCooldown,
            securityType,
            GetSettingsResult.PasswordConstraints(
                passwordConstraintsProperties.minLength,
            ),
            persistenceUiEnabled,
            aiFeaturesEnabled,
        )
    }
}
