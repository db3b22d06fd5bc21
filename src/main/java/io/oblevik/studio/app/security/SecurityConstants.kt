/*
 * Collects shared security names: the authentication type values, configuration property keys, the
 * relying party registration id, and login and logout callback paths. Property keys are used
 * inside @Value placeholders, as SecretKeyChecker does, so renaming one changes which
 * configuration entry is read.
 */
package io.oblevik.studio.app.security

object SecurityConstants {

    /**
     * These lowercase type values belong to the authentication-type property.
     */
    const val CAS = "cas"
    const val SAML = "saml"
    const val OBLEVIK_STUDIO_SECURITY_TOKEN_GENERATION_ENABLED_PROPERTY = "oblevik.studio.security.token.generation.enabled";
    const val OBLEVIK_STUDIO_SECURITY_TOKEN_GENERATION_AUTHENTICATION_TYPE_PROPERTY = "oblevik.studio.security.token.generation.authentication.type"
    const val OBLEVIK_STUDIO_SECURITY_TOKEN_VERIFICATION_SECRET_KEY_PROPERTY = "oblevik.studio.security.token.verification.secret-key"
    const val OBLEVIK_STUDIO_SECURITY_TOKEN_VERIFICATION_ALGORITHM_PROPERTY = "oblevik.studio.security.token.verification.algorithm"
    const val OBLEVIK_STUDIO_SECURITY_PASSWORD_SEND_RESET_TOKENS_PROPERTY = "oblevik.studio.security.password.send-reset-tokens"
    const val OBLEVIK_STUDIO_SECURITY_REFRESH_COOKIE_SECURE_PROPERTY = "oblevik.studio.security.refresh-cookie.secure"
    const val RELYING_PARTY_REGISTRATION_ID = "oblevik"
    const val LOGIN_SUCCESS_CALLBACK_ENDPOINT = "/login/token"
    const val LOGOUT_SUCCESS_CALLBACK_ENDPOINT = "/logout/token"
}
