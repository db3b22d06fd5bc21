package io.oblevik.studio.domain.ai.llm

/**
 * A model served by [provider]; [modelId] is the provider's identifier, [name] the display name.
 */
data class LlmModel(
    val provider: LlmProvider,
    val name: String,
    val modelId: String,
    val maxOutputTokens: Int,
    val contextWindow: Int?,
    val supportsStreaming: Boolean,
    val supportsJsonMode: Boolean,
    val supportsTools: Boolean,
)
