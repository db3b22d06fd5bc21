/*
 * Binds the oblevik.studio.ai properties into two required groups, provider and model, whose
 * fields without defaults must be set for binding to succeed. LlmModelRegistry reads both groups
 * once to build its provider and model.
 */
package io.oblevik.studio.app.ai.llm

import io.oblevik.studio.domain.ai.llm.LlmProviderType
import org.springframework.boot.context.properties.ConfigurationProperties

/**
 * Provider-agnostic LLM configuration, bound from `oblevik.studio.ai`.
 *
 * Example (application.properties):
 *
 *   oblevik.studio.ai.provider.code=OPENAI
 *   oblevik.studio.ai.provider.name=OpenAI
 *   oblevik.studio.ai.provider.base-url=https://api.openai.com/v1
 *   oblevik.studio.ai.provider.api-key=sk-...
 *
 *   oblevik.studio.ai.model.name=GPT-4o
 *   oblevik.studio.ai.model.model-id=gpt-4o
 */
@ConfigurationProperties(prefix = "oblevik.studio.ai")
data class LlmPropertiesConfiguration(
  val provider: ProviderProperties,
  val model: ModelProperties,
) {
  /**
   * Timeouts are plain integers with no unit given here; a null auth header name or prefix is
   * defaulted later by LlmModelRegistry, which also reads vertexCredentialsPath as a file.
   */
  data class ProviderProperties(
    val code: String,
    val name: String,
    val type: LlmProviderType,
    val baseUrl: String,
    val apiKey: String? = null,
    val authHeaderName: String? = null,
    val authHeaderPrefix: String? = null,
    val additionalHeaders: Map<String, String> = emptyMap(),
    val connectionTimeout: Int = 10,
    val responseTimeout: Int = 300,
    val readTimeout: Int = 120,
    // Vertex: GCP project ID and path to the service-account JSON credentials file
    val vertexProjectId: String? = null,
    val vertexCredentialsPath: String? = null,
  )

  /**
   * Only name and modelId are required; contextWindow stays null unless set.
   */
  data class ModelProperties(
    val name: String,
    val modelId: String,
    val maxOutputTokens: Int = 4096,
    val contextWindow: Int? = null,
    val supportsStreaming: Boolean = true,
    val supportsJsonMode: Boolean = false,
    val supportsTools: Boolean = true,
  )
}
