/*
 * Immutable settings where each omitted field takes its default; systemPrompt and thinkingBudget
 * default to null.
 */
package io.oblevik.studio.app.ai.llm.dto

data class LlmOptions(
    val maxTokens: Int = 4096,
    val temperature: Double = 0.7,
    val jsonMode: Boolean = false,
    val systemPrompt: String? = null,
    val thinkingBudget: Int? = null
)
