package io.oblevik.studio.app.logging

object NonSecuredPaths {

    /**
     * LOGIN_PATH alone is public, so code outside this object can refer to it directly.
     */
    const val LOGIN_PATH = "/login/**"
    private const val RESET_PASSWORD_PATH = "/reset-password"
    private const val TOKENS_PATH = "/token/**"
    private const val SWAGGER_UI_PATH = "/swagger-ui/**"
    private const val SWAGGER_PATH = "/v3/api-docs/**"
    private const val ACTUATOR_PATH = "/actuator/**"
    private const val SETTINGS_PATH = "/settings"
    private const val SET_PASSWORD_PATH = "/set-password"
    private const val SAML_PATH = "/saml/**"
    private const val SAML2_PATH = "/saml2/**"

    /**
     * All four types share the login, token, API docs, Swagger UI, actuator and settings patterns.
     * SAML adds both SAML patterns, and only USERNAME_AND_PASSWORD and SAML include the reset and
     * set password paths.
     */
    enum class SecurityType(val paths: Array<String>) {
        USERNAME_AND_PASSWORD(
            arrayOf(
                LOGIN_PATH,
                TOKENS_PATH,
                SWAGGER_PATH,
                SWAGGER_UI_PATH,
                ACTUATOR_PATH,
                SETTINGS_PATH,
                RESET_PASSWORD_PATH,
                SET_PASSWORD_PATH,
            )
        ),
        SAML(arrayOf(LOGIN_PATH, TOKENS_PATH, SWAGGER_PATH, SWAGGER_UI_PATH, ACTUATOR_PATH, SETTINGS_PATH, RESET_PASSWORD_PATH, SET_PASSWORD_PATH, SAML2_PATH, SAML_PATH)),
        ACTIVE_DIRECTORY(arrayOf(LOGIN_PATH, TOKENS_PATH, SWAGGER_PATH, SWAGGER_UI_PATH, ACTUATOR_PATH, SETTINGS_PATH)),
        CAS(arrayOf(LOGIN_PATH, TOKENS_PATH, SWAGGER_PATH, SWAGGER_UI_PATH, ACTUATOR_PATH, SETTINGS_PATH))
    }
}
