package io.oblevik.studio.app.security

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty

/**
 * Applies only when oblevik.studio.security.token.generation.authentication.type is username-and-password (in any
 * letter case).
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
@ConditionalOnProperty(name = ["oblevik.studio.security.token.generation.authentication.type"], havingValue = "username-and-password")
annotation class UsernameAndPasswordCondition
