/*
 * Sends LLM calls with java.net.http and hands the answer to the caller as StreamChunks. exchange
 * picks an LlmProtocol by provider type and builds the request from the protocol's URL, headers
 * and body plus authentication. It then reads either the whole answer or a server-sent event
 * stream into that protocol's decoder. Only after a read without errors does the decoder's finish
 * release held-back tool calls and the stop reason, followed by a Done chunk. HTTP clients are
 * shared per connection timeout and Vertex token providers per credentials text, both in
 * concurrent maps.
 */
package io.oblevik.studio.app.ai.llm.out.adapter.http

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.ai.ConditionalOnAiEnabled
import io.oblevik.studio.app.ai.llm.dto.LlmChatMessage
import io.oblevik.studio.app.ai.llm.dto.LlmException
import io.oblevik.studio.app.ai.llm.dto.LlmOptions
import io.oblevik.studio.app.ai.llm.dto.StreamChunk
import io.oblevik.studio.app.ai.llm.out.port.LlmAdapterPort
import io.oblevik.studio.domain.ai.llm.LlmModel
import io.oblevik.studio.domain.ai.llm.LlmProvider
import io.oblevik.studio.domain.ai.llm.LlmProviderType
import java.io.IOException
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import org.springframework.stereotype.Component
import tools.jackson.core.JacksonException
import tools.jackson.databind.ObjectMapper

/** The data of the event that ends an OpenAI-compatible stream. */
private const val STREAM_END = "[DONE]"

/**
 * The studio's adapter to the LLM provider of the settings, over plain HTTP. The provider's type
 * picks the protocol: OPENAI (chat completions), GEMINI and VERTEX_AI (generateContent), ANTHROPIC
 * (messages with `input_schema` tools). Answers stream as server-sent events when the model
 * supports streaming. Every failure reaches the caller as an [LlmException].
 */
@Component
@ConditionalOnAiEnabled
class LlmHttpAdapter(
    private val objectMapper: ObjectMapper,
) : LlmAdapterPort {

    private companion object {
        private val logger = KotlinLogging.logger {}
    }

    /**
     * One client per connection timeout in seconds, so providers with the same timeout share a
     * client.
     */
    private val clients = ConcurrentHashMap<Int, HttpClient>()
    /**
     * Keyed by the whole credentials JSON, so each service account keeps its cached token across
     * calls.
     */
    private val vertexTokens = ConcurrentHashMap<String, VertexTokenProvider>()

    /**
     * Never sends tools or streams. Only Content chunks are joined into the result, so thinking
     * text, tool calls and stop reasons are dropped.
     */
    override fun chat(messages: List<LlmChatMessage>, model: LlmModel, options: LlmOptions): String {
        val text = StringBuilder()
        exchange(LlmCall(messages, model, options, tools = null, stream = false)) { chunk ->
            if (chunk is StreamChunk.Content) text.append(chunk.text)
        }
        return text.toString()
    }

    /**
     * Streams only when the model supports it. Otherwise the whole answer still reaches onChunk as
     * chunks once it has arrived.
     */
    override fun streamChatWithTools(
        messages: List<LlmChatMessage>,
        model: LlmModel,
        options: LlmOptions,
        tools: List<Any>?,
        onChunk: (StreamChunk) -> Unit,
    ) = exchange(LlmCall(messages, model, options, tools, stream = model.supportsStreaming), onChunk)

    private fun exchange(call: LlmCall, onChunk: (StreamChunk) -> Unit) {
        val provider = call.model.provider
        val protocol = protocolOf(provider.type)
        // A fresh decoder per exchange, because a decoder keeps the state of one answer.
        val decoder = protocol.decoder()
        try {
            val request = request(protocol, call)
            logger.debug { "LLM call to ${request.uri()} (${provider.code}, model ${call.model.modelId}, stream ${call.stream})" }
            val client = client(provider)
            if (call.stream) stream(client, request, decoder, onChunk) else whole(client, request, decoder, onChunk)
        } catch (e: LlmException) {
            throw e
        } catch (e: IOException) {
            throw LlmException("LLM provider ${provider.code} could not be reached: ${e.message}", e)
        } catch (e: InterruptedException) {
            // The interrupt flag is set again so that callers further up can still see the
            // interruption.
            Thread.currentThread().interrupt()
            throw LlmException("LLM call to ${provider.code} was interrupted", e)
        } catch (e: JacksonException) {
            // Covers a whole body or a stream event that isn't readable JSON.
            throw LlmException("LLM provider ${provider.code} sent an unreadable answer: ${e.originalMessage}", e)
        } catch (e: IllegalArgumentException) {
            // IllegalArgumentException comes, for instance, from URI.create with a bad base URL or
            // from the requireNotNull checks on incomplete Vertex credentials.
            throw LlmException("LLM call to ${provider.code} could not be made: ${e.message}", e)
        }
        // Reached only when reading ended without an exception, so a failed call emits neither
        // held-back calls nor Done.
        decoder.finish(onChunk)
        onChunk(StreamChunk.Done)
    }

    private fun whole(client: HttpClient, request: HttpRequest, decoder: ResponseDecoder, onChunk: (StreamChunk) -> Unit) {
        val response = client.send(request, HttpResponse.BodyHandlers.ofString())
        // The status is checked before parsing, so an error page that isn't JSON surfaces as an
        // HTTP error rather than a parse error.
        failOnStatus(response.statusCode()) { response.body() }
        decoder.onWhole(objectMapper.readTree(response.body()), onChunk)
    }

    private fun stream(client: HttpClient, request: HttpRequest, decoder: ResponseDecoder, onChunk: (StreamChunk) -> Unit) {
        val response = client.send(request, HttpResponse.BodyHandlers.ofInputStream())
        response.body().bufferedReader(Charsets.UTF_8).use { reader ->
            failOnStatus(response.statusCode()) { reader.readText() }
            val data = StringBuilder()
            for (line in reader.lineSequence()) {
                when {
                    // Several data lines of one event are joined without a separator. Other
                    // event-stream fields and comment lines are ignored.
                    line.startsWith("data:") -> data.append(line.removePrefix("data:").trimStart())
                    // A blank line ends an event; blank lines with no data collected are skipped.
                    line.isBlank() && data.isNotEmpty() -> {
                        val event = data.toString()
                        data.clear()
                        // The end marker stops reading at once. use closes the reader, and
                        // exchange then calls finish.
                        if (event == STREAM_END) return
                        decoder.onEvent(objectMapper.readTree(event), onChunk)
                    }
                }
            }
            // An event that the stream ends without a blank line after is still decoded.
            if (data.isNotEmpty() && data.toString() != STREAM_END) decoder.onEvent(objectMapper.readTree(data.toString()), onChunk)
        }
    }

    private fun failOnStatus(status: Int, body: () -> String) {
        // Only the first 500 characters of the body go into the message.
        if (status !in 200..299) throw LlmException("LLM provider answered HTTP $status: ${body().take(500)}")
    }

    private fun request(protocol: LlmProtocol, call: LlmCall): HttpRequest {
        val provider = call.model.provider
        // Streamed calls use readTimeout and whole calls use responseTimeout, both in seconds.
        val timeout = Duration.ofSeconds((if (call.stream) provider.readTimeout else provider.responseTimeout).toLong())
        val builder = HttpRequest.newBuilder(URI.create(protocol.url(call)))
            .timeout(timeout)
            .header("Content-Type", "application/json")
            .header("Accept", if (call.stream) "text/event-stream" else "application/json")
        authorization(provider)?.let { (name, value) -> builder.header(name, value) }
        (protocol.headers(call) + provider.additionalHeaders).forEach { (name, value) -> builder.header(name, value) }
        return builder.POST(HttpRequest.BodyPublishers.ofString(objectMapper.writeValueAsString(protocol.body(call)))).build()
    }

    /** Vertex AI with a credentials file takes an OAuth token; every other call the configured key. */
    private fun authorization(provider: LlmProvider): Pair<String, String>? {
        val credentials = provider.vertexCredentialsJson
        if (provider.type == LlmProviderType.VERTEX_AI && credentials != null) {
            // computeIfAbsent builds the provider once per credentials text, and the file is read
            // and checked at that point.
            val tokens = vertexTokens.computeIfAbsent(credentials) { VertexTokenProvider(it, objectMapper) }
            // The token request reuses the provider's client and its response timeout.
            val token = tokens.token(client(provider), Duration.ofSeconds(provider.responseTimeout.toLong()))
            return "Authorization" to "Bearer $token"
        }
        // A null or blank key sends no authentication header. Otherwise the prefix goes straight
        // before the key, e.g. prefix "Bearer " and key k give "Bearer k".
        return provider.apiKey?.takeIf { it.isNotBlank() }?.let { provider.authHeaderName to provider.authHeaderPrefix + it }
    }

    /**
     * A new protocol object per call. The when covers every provider type, so a new type needs a
     * branch here before it compiles.
     */
    private fun protocolOf(type: LlmProviderType): LlmProtocol = when (type) {
        LlmProviderType.OPENAI -> OpenAiProtocol(objectMapper)
        LlmProviderType.GEMINI, LlmProviderType.VERTEX_AI -> GeminiProtocol(objectMapper)
        LlmProviderType.ANTHROPIC -> InputSchemaProtocol(objectMapper)
    }

    /**
     * Every client is built for HTTP/1.1.
     */
    private fun client(provider: LlmProvider): HttpClient = clients.computeIfAbsent(provider.connectionTimeout) {
        HttpClient.newBuilder()
            .version(HttpClient.Version.HTTP_1_1)
            .connectTimeout(Duration.ofSeconds(it.toLong()))
            .build()
    }
}
