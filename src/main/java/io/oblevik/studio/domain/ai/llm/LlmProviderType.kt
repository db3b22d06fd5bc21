/*
 * Protocols a provider can speak: OpenAI, Gemini, Vertex AI or Anthropic.
 */
package io.oblevik.studio.domain.ai.llm

/**
 * The wire protocol spoken to the provider's `baseUrl`.
 */
enum class LlmProviderType {
    OPENAI,
    GEMINI,
    VERTEX_AI,
    ANTHROPIC,
}
