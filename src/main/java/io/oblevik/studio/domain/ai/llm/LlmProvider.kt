/*
 * Holds what is needed to reach an LLM provider: the endpoint, the auth header name and prefix
 * with the API key, extra headers, three timeouts, and Vertex AI project data. Its toString masks
 * apiKey and vertexCredentialsJson and prints only the keys of additionalHeaders, so a logged
 * provider shows no secret values.
 */
package io.oblevik.studio.domain.ai.llm

/**
 * Connection settings of an LLM provider. Timeouts are in seconds.
 * [vertexCredentialsJson] holds the service-account JSON itself, not its path.
 */
data class LlmProvider(
    val code: String,
    val name: String,
    val type: LlmProviderType,
    val baseUrl: String,
    val apiKey: String?,
    val authHeaderName: String,
    val authHeaderPrefix: String,
    val additionalHeaders: Map<String, String>,
    val connectionTimeout: Int,
    val responseTimeout: Int,
    val readTimeout: Int,
    val vertexProjectId: String?,
    val vertexCredentialsJson: String?,
) {
    /** Secrets are masked, so a logged provider leaks no key. */
    override fun toString(): String =
        "LlmProvider(code=$code, name=$name, type=$type, baseUrl=$baseUrl, apiKey=${mask(apiKey)}, " +
            "authHeaderName=$authHeaderName, additionalHeaders=${additionalHeaders.keys}, " +
            "connectionTimeout=$connectionTimeout, responseTimeout=$responseTimeout, readTimeout=$readTimeout, " +
            "vertexProjectId=$vertexProjectId, vertexCredentialsJson=${mask(vertexCredentialsJson)})"

    /**
     * A null secret prints as "null" and any other value as "***", so a log shows whether the
     * secret is set but reveals neither its length nor its content.
     */
    private fun mask(secret: String?): String = if (secret == null) "null" else "***"
}
