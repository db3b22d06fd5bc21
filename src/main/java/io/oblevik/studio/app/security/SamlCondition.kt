package io.oblevik.studio.app.security

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty

/**
 * Applies only when oblevik.studio.security.token.generation.authentication.type is saml (in any
 * letter case).
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
@ConditionalOnProperty(name = ["oblevik.studio.security.token.generation.authentication.type"], havingValue = "saml")
annotation class SamlCondition
