package io.oblevik.studio.app.ai

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty

/**
 * Applies only when oblevik.studio.ai.features.enabled is true; a missing property counts as off.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
@ConditionalOnProperty(name = ["oblevik.studio.ai.features.enabled"], havingValue = "true", matchIfMissing = false)
annotation class ConditionalOnAiEnabled
