/*
 * Binds the CAS server, login, logout, service base and token destination URLs from properties
 * under the annotated prefix.
 */
package io.oblevik.studio.app.security

import org.springframework.boot.context.properties.ConfigurationProperties

@ConfigurationProperties(prefix = "oblevik.studio.security.token.generation.authentication.cas")
@CasCondition
data class CasProperties(
    val serverUrl: String,
    val logoutUrl: String,
    val loginUrl: String,
    val baseUrl: String,
    val tokenDestinationUrl: String
)
