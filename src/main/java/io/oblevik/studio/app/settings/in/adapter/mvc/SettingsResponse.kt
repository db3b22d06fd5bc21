/*
 * Defines the JSON body of the settings endpoint and the mapping into it from the use-case result.
 */
package io.oblevik.studio.app.settings.`in`.adapter.mvc

import io.oblevik.studio.app.settings.dto.GetSettingsResult

data class SettingsResponse(
    val sendPasswordToken: Boolean,
    val loginAttemptsLimit: Int,
    val loginAttemptsRetention: Int,
    val securityType: String,
    val passwordConstraints: PasswordConstraints,
    val persistenceUiEnabled: Boolean,
    val aiFeaturesEnabled: Boolean
) {
    companion object {
        /**
         * Copies every field one to one by position, renaming sendResetPasswordTokens to
         * sendPasswordToken.
         */
        fun from(result: GetSettingsResult): SettingsResponse {
            return SettingsResponse(
                result.sendResetPasswordTokens,
                result.loginAttemptsLimit,
                result.loginAttemptsRetention,
                result.securityType,
                PasswordConstraints(result.passwordConstraints.minLength),
                result.persistenceUiEnabled,
                result.aiFeaturesEnabled
            )
        }
    }

    /**
     * A separate type from GetSettingsResult.PasswordConstraints, so from() copies minLength
     * instead of reusing the nested object.
     */
    data class PasswordConstraints(
        val minLength: Int
    )
}
