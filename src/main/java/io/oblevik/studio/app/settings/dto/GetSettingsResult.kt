/*
 * Holds the settings values the use case returns, which the web layer copies field by field into
 * SettingsResponse.
 */
package io.oblevik.studio.app.settings.dto

data class GetSettingsResult(
    val sendResetPasswordTokens: Boolean,
    val loginAttemptsLimit: Int,
    val loginAttemptsRetention: Int,
    val securityType: String,
    val passwordConstraints: PasswordConstraints,
    val persistenceUiEnabled: Boolean,
    val aiFeaturesEnabled: Boolean,
) {
    data class PasswordConstraints(
        val minLength: Int
    )
}
