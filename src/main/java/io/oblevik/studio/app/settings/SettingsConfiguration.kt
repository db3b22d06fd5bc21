/*
 * Builds the settings feature. Spring creates this class with the password-token, login and
 * password-constraint properties plus three values read from configuration. It then exposes one
 * SettingsFacade bean that wraps a GetSettingsUseCase holding all of them. The two @Value keys
 * without a default must be set or the context fails to start, while the AI flag falls back to
 * false.
 */
package io.oblevik.studio.app.settings

import io.oblevik.studio.app.passwordtoken.PasswordTokenProperties
import io.oblevik.studio.app.security.LoginProperties
import io.oblevik.studio.app.security.PasswordConstraintsProperties
import io.oblevik.studio.app.settings.usecases.DefaultSettingsFacade
import io.oblevik.studio.app.settings.usecases.GetSettingsUseCase
import io.oblevik.studio.app.settings.usecases.SettingsFacade
import org.springframework.beans.factory.annotation.Value
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
@EnableConfigurationProperties(LoginProperties::class)
internal class SettingsConfiguration(
    private val passwordTokenProperties: PasswordTokenProperties,
    private val loginProperties: LoginProperties,
    @Value("\${oblevik.studio.security.token.generation.authentication.type}") private val securityType: String,
    private val passwordConstraintsProperties: PasswordConstraintsProperties,
    @Value("\${oblevik.persistence.ui.enabled}") private val persistenceUiEnabled: Boolean,
    @Value("\${oblevik.studio.ai.features.enabled:false}") private val aiFeaturesEnabled: Boolean,
) {

    @Bean
    internal fun settingsFacade(): SettingsFacade {
        // The use case takes its arguments by position, and the two Boolean flags sit next to each
        // other, so swapping them would still compile but would report each flag as the other.
        return DefaultSettingsFacade(
            GetSettingsUseCase(
                passwordTokenProperties,
                loginProperties,
                securityType,
                passwordConstraintsProperties,
                persistenceUiEnabled,
                aiFeaturesEnabled
            )
        )
    }

}
