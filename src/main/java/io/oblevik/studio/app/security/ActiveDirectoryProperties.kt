/*
 * Binds Active Directory connection settings; searchFilter defaults to matching user objects whose
 * userPrincipalName equals the {0} argument.
 */
package io.oblevik.studio.app.security

import org.springframework.boot.context.properties.ConfigurationProperties

@ActiveDirectoryCondition
@ConfigurationProperties(prefix = "oblevik.studio.security.token.generation.authentication.active-directory")
data class ActiveDirectoryProperties(
    val domain: String,
    val url: String,
    val rootDn: String,
    val searchFilter: String = "(&(objectClass=user)(userPrincipalName={0}))"
)
