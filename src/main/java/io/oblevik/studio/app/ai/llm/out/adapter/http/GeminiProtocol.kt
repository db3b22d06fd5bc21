/*
 * Turns one LlmCall into the request URL and JSON body, and decodes the reply through a fresh
 * stateful decoder per call. The body keeps system messages out of contents and merges same-role
 * messages. The decoder maps each part of the first candidate to a tool call, thinking or content
 * chunk, and emits the last finish reason only when finish is called.
 */
package io.oblevik.studio.app.ai.llm.out.adapter.http

import io.oblevik.studio.app.ai.llm.dto.LlmChatMessage
import io.oblevik.studio.app.ai.llm.dto.StreamChunk
import io.oblevik.studio.domain.ai.llm.LlmProviderType
import java.net.URI
import java.util.concurrent.atomic.AtomicInteger
import tools.jackson.databind.JsonNode
import tools.jackson.databind.ObjectMapper

/**
 * The Gemini `generateContent` protocol, spoken to the Gemini API
 * (`<base-url>/models/<model>:streamGenerateContent?alt=sse`) and to Vertex AI
 * (`<base-url>/projects/<project>/locations/<location>/publishers/google/models/<model>:...`, the
 * location taken from a `<location>-aiplatform.` host, else `global`).
 * Function calls come whole, with a thought signature when the model thinks; thoughts stream as
 * parts marked `thought`; a call the model could not write ends with `MALFORMED_FUNCTION_CALL`.
 */
internal class GeminiProtocol(private val mapper: ObjectMapper) : LlmProtocol {

    override fun url(call: LlmCall): String {
        val provider = call.model.provider
        // Streaming asks for server-sent events; otherwise one JSON body comes back.
        val method = if (call.stream) "streamGenerateContent?alt=sse" else "generateContent"
        val modelPath = if (provider.type == LlmProviderType.VERTEX_AI) {
            // Vertex AI without a project id fails with IllegalArgumentException.
            val project = requireNotNull(provider.vertexProjectId) { "Vertex AI needs a project id" }
            "projects/$project/locations/${vertexLocation(provider.baseUrl)}/publishers/google/models"
        } else {
            "models"
        }
        return "${provider.baseUrl}/$modelPath/${call.model.modelId}:$method"
    }

    /**
     * E.g. host us-central1-aiplatform.<domain> gives us-central1; any other host, or none, gives
     * global.
     */
    private fun vertexLocation(baseUrl: String): String =
        URI.create(baseUrl).host?.let { LOCATION_HOST.matchEntire(it)?.groupValues?.get(1) } ?: "global"

    override fun body(call: LlmCall): Map<String, Any?> = buildMap {
        put("contents", contents(call.messages.filter { it.role != "system" }))
        systemText(call)?.let { put("systemInstruction", mapOf("parts" to listOf(mapOf("text" to it)))) }
        // All declarations go into a single tools entry.
        toolsIn(call) { it.toGeminiFormat() }?.let { put("tools", listOf(mapOf("functionDeclarations" to it))) }
        put("generationConfig", buildMap {
            put("temperature", call.options.temperature)
            put("maxOutputTokens", maxTokens(call))
            if (jsonMode(call)) put("responseMimeType", "application/json")
            call.options.thinkingBudget?.let {
                // A budget of 0 sets includeThoughts false. E.g. 1024 gives thinkingBudget 1024
                // with includeThoughts true, and a null budget leaves thinkingConfig out.
                put("thinkingConfig", mapOf("thinkingBudget" to it, "includeThoughts" to (it != 0)))
            }
        })
    }

    /** Consecutive messages of one role go into one content, e.g. the results of parallel calls. */
    private fun contents(messages: List<LlmChatMessage>): List<Map<String, Any?>> {
        // Pairs of role and parts in message order, so the last pair can be extended.
        val contents = mutableListOf<Pair<String, MutableList<Map<String, Any?>>>>()
        for (message in messages) {
            // Every role other than assistant is sent as user.
            val role = if (message.role == "assistant") "model" else "user"
            val parts = parts(message)
            // A message without parts is skipped, so its neighbours merge: user, empty assistant,
            // user becomes one user content.
            if (parts.isEmpty()) continue
            if (contents.lastOrNull()?.first == role) contents.last().second.addAll(parts)
            else contents.add(role to parts.toMutableList())
        }
        return contents.map { (role, parts) -> mapOf("role" to role, "parts" to parts) }
    }

    private fun parts(message: LlmChatMessage): List<Map<String, Any?>> {
        message.functionResponse?.let { response ->
            val value = mapper.valueOrText(response.response)
            // A response that is not a map, such as plain text, is wrapped as {result: value}.
            val body = if (value is Map<*, *>) value else mapOf("result" to value)
            return listOf(mapOf("functionResponse" to mapOf("id" to response.callId, "name" to response.name, "response" to body)))
        }
        val text = listOfNotNull(message.content.takeIf { it.isNotBlank() }?.let { mapOf("text" to it) })
        val calls = message.functionCalls.orEmpty().map { call ->
            buildMap {
                // When objectOrNull cannot read the arguments as an object, they are sent as empty
                // args.
                put("functionCall", mapOf("id" to call.id, "name" to call.name, "args" to (mapper.objectOrNull(call.arguments) ?: emptyMap())))
                call.thoughtSignature?.let { put("thoughtSignature", it) }
            }
        }
        return text + calls
    }

    /**
     * A new decoder per response, since it keeps the finish reason and a call counter.
     */
    override fun decoder(): ResponseDecoder = Decoder()

    private inner class Decoder : ResponseDecoder {
        // Overwritten by each event that has one, so the last one seen wins.
        private var finishReason: String? = null
        // Numbers the calls that arrive without an id: call_1, call_2 and so on within this
        // response.
        private val callNumber = AtomicInteger()

        override fun onEvent(data: JsonNode, emit: (StreamChunk) -> Unit) {
            failOnError(data)
            // Only the first candidate is read; a missing path gives no parts instead of an
            // exception.
            val candidate = data.path("candidates").path(0)
            candidate.path("content").path("parts").values().forEach { part -> read(part, emit) }
            candidate.text("finishReason")?.let { finishReason = it }
        }

        // A whole reply may be an array of events or one object; either way it yields the same
        // chunks as streaming.
        override fun onWhole(body: JsonNode, emit: (StreamChunk) -> Unit) =
            if (body.isArray) body.values().forEach { onEvent(it, emit) } else onEvent(body, emit)

        private fun read(part: JsonNode, emit: (StreamChunk) -> Unit) {
            val functionCall = part.get("functionCall")
            val text = part.text("text")
            // A function call wins over text in the same part, and a part with neither emits
            // nothing.
            when {
                functionCall != null -> emit(
                    StreamChunk.ToolCall(
                        toolId = functionCall.text("id") ?: "call_${callNumber.incrementAndGet()}",
                        toolName = functionCall.text("name").orEmpty(),
                        input = functionCall.get("args")?.toString() ?: "{}",
                        thoughtSignature = part.text("thoughtSignature"),
                    )
                )
                text.isNullOrEmpty() -> Unit
                part.get("thought")?.asBoolean() == true -> emit(StreamChunk.Thinking(text))
                else -> emit(StreamChunk.Content(text))
            }
        }

        override fun finish(emit: (StreamChunk) -> Unit) {
            // Sent once, at the end, and only when some event carried a finish reason.
            finishReason?.let { emit(StreamChunk.StopReason(it)) }
        }
    }

    private companion object {
        private val LOCATION_HOST = Regex("([a-z0-9-]+)-aiplatform\\..*")
    }
}
