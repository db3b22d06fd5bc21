package io.oblevik.studio.app.passwordtoken

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty

/**
 * Applies only when oblevik.studio.security.password.send-reset-tokens is true; a missing property
 * counts as off.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
@ConditionalOnProperty(name = ["oblevik.studio.security.password.send-reset-tokens"], havingValue = "true")
annotation class SendPasswordTokenCondition
