/*
 * Binds an optional thinkingBudget string and resolves it against a per-feature default, so each
 * feature can take a global override.
 */
package io.oblevik.studio.app.ai

import org.springframework.boot.context.properties.ConfigurationProperties

@ConfigurationProperties(prefix = "oblevik.studio.ai.features")
data class AiProperties(
    val thinkingBudget: String? = null
) {
    fun resolveThinkingBudget(featureDefault: Int?): Int? {
        val raw = thinkingBudget?.trim()
        return when {
            raw.isNullOrBlank() -> featureDefault
            raw.equals("null", ignoreCase = true) -> null
            else -> raw.toIntOrNull() ?: featureDefault
        }
    }
}
