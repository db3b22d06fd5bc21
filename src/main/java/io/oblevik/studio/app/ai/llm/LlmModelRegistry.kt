/*
 * Builds one LlmProvider and one LlmModel from the bound LlmPropertiesConfiguration when the bean
 * is created, and exposes that model through activeModel. The provider is normalized and defaulted
 * first, then the model wraps it, so an unreadable credentials file fails bean creation rather
 * than a later call.
 */
package io.oblevik.studio.app.ai.llm

import io.oblevik.studio.app.ai.ConditionalOnAiEnabled
import io.oblevik.studio.domain.ai.llm.LlmModel
import io.oblevik.studio.domain.ai.llm.LlmProvider
import java.io.File
import org.springframework.stereotype.Component

@Component
@ConditionalOnAiEnabled
class LlmModelRegistry(private val config: LlmPropertiesConfiguration) {

  private val provider: LlmProvider = buildProvider()
  /**
   * Must stay after provider: initializers run top to bottom and buildModel reads provider, which
   * would still be null if this line came first.
   */
  private val model: LlmModel = buildModel()

  val activeModel: LlmModel get() = model

  private fun buildProvider(): LlmProvider {
    val props = config.provider
    // Trailing slashes are stripped, so a base URL ending in "/v1//" ends in "/v1"; a missing auth
    // header name or prefix becomes Authorization or "Bearer " with its trailing space.
    return LlmProvider(
      code = props.code,
      name = props.name,
      type = props.type,
      baseUrl = props.baseUrl.trimEnd('/'),
      apiKey = props.apiKey,
      authHeaderName = props.authHeaderName ?: "Authorization",
      authHeaderPrefix = props.authHeaderPrefix ?: "Bearer ",
      additionalHeaders = props.additionalHeaders,
      connectionTimeout = props.connectionTimeout,
      responseTimeout = props.responseTimeout,
      readTimeout = props.readTimeout,
      vertexProjectId = props.vertexProjectId,
      vertexCredentialsJson = resolveVertexCredentials(props),
    )
  }

  private fun buildModel(): LlmModel {
    val props = config.model
    return LlmModel(
      provider = provider,
      name = props.name,
      modelId = props.modelId,
      maxOutputTokens = props.maxOutputTokens,
      contextWindow = props.contextWindow,
      supportsStreaming = props.supportsStreaming,
      supportsJsonMode = props.supportsJsonMode,
      supportsTools = props.supportsTools,
    )
  }

  /**
   * Returns null for a null or blank path, or for a file holding only whitespace; otherwise the
   * whole file text, and a missing file throws here.
   */
  private fun resolveVertexCredentials(props: LlmPropertiesConfiguration.ProviderProperties): String? {
    val path = props.vertexCredentialsPath?.takeIf { it.isNotBlank() } ?: return null
    return File(path).readText().takeIf { it.isNotBlank() }
  }
}
