/*
 * Builds chat-completions requests and reads their answers, streamed or whole, into StreamChunks.
 * The system text goes first as a system-role message. Assistant tool calls and function results
 * map to tool_calls and tool messages, and a stored thought signature rides along with its call.
 * The Decoder reads choices from deltas or from the whole message and collects tool-call fragments
 * by index across events. Only in finish are the calls checked and emitted, with the finish reason
 * after them.
 */
package io.oblevik.studio.app.ai.llm.out.adapter.http

import io.oblevik.studio.app.ai.llm.dto.LlmChatMessage
import io.oblevik.studio.app.ai.llm.dto.StreamChunk
import tools.jackson.databind.JsonNode
import tools.jackson.databind.ObjectMapper

/**
 * The OpenAI-compatible chat completions protocol (`POST <base-url>/chat/completions`): tool calls
 * with ids, streamed as deltas; reasoning text, where a server streams it, as `reasoning_content`;
 * a thought signature, where a server gives one, under `extra_content.google.thought_signature`.
 * The protocol has no thinking budget; JSON mode is `response_format: json_object`.
 */
internal class OpenAiProtocol(private val mapper: ObjectMapper) : LlmProtocol {

    override fun url(call: LlmCall): String = "${call.model.provider.baseUrl}/chat/completions"

    override fun body(call: LlmCall): Map<String, Any?> = buildMap {
        put("model", call.model.modelId)
        put("messages", messages(call))
        put("max_tokens", maxTokens(call))
        // The temperature is always sent, since this protocol has no thinking mode that excludes
        // it.
        put("temperature", call.options.temperature)
        toolsIn(call) { it.toOpenAiFormat() }?.let { put("tools", it) }
        if (jsonMode(call)) put("response_format", mapOf("type" to "json_object"))
        put("stream", call.stream)
    }

    private fun messages(call: LlmCall): List<Map<String, Any?>> =
        listOfNotNull(systemText(call)?.let { mapOf("role" to "system", "content" to it) }) +
            call.messages.filter { it.role != "system" }.map(::message)

    /**
     * Function results become tool messages keyed by the call id. Any other role but assistant
     * passes through with its content as is.
     */
    private fun message(message: LlmChatMessage): Map<String, Any?> = when (message.role) {
        "assistant" -> buildMap {
            put("role", "assistant")
            val calls = message.functionCalls.orEmpty()
            // Content is null rather than an empty string when the assistant only calls tools.
            put("content", if (message.content.isBlank() && calls.isNotEmpty()) null else message.content)
            if (calls.isNotEmpty()) put("tool_calls", calls.map { call ->
                buildMap {
                    put("id", call.id)
                    put("type", "function")
                    // Blank arguments are sent as an empty JSON object.
                    put("function", mapOf("name" to call.name, "arguments" to call.arguments.ifBlank { "{}" }))
                    call.thoughtSignature?.let {
                        put("extra_content", mapOf("google" to mapOf("thought_signature" to it)))
                    }
                }
            })
        }
        "function" -> mapOf(
            "role" to "tool",
            "tool_call_id" to message.functionResponse?.callId,
            "content" to (message.functionResponse?.response ?: message.content),
        )
        else -> mapOf("role" to message.role, "content" to message.content)
    }

    override fun decoder(): ResponseDecoder = Decoder()

    private inner class Decoder : ResponseDecoder {
        // Sorted by index, so finish emits calls in index order whatever order their fragments
        // came in.
        private val calls = sortedMapOf<Int, PartialCall>()
        private var finishReason: String? = null

        override fun onEvent(data: JsonNode, emit: (StreamChunk) -> Unit) = onChoices(data, "delta", emit)

        override fun onWhole(body: JsonNode, emit: (StreamChunk) -> Unit) = onChoices(body, "message", emit)

        private fun onChoices(data: JsonNode, part: String, emit: (StreamChunk) -> Unit) {
            failOnError(data)
            data.path("choices").values().forEach { choice ->
                read(choice.path(part), emit)
                // The last finish_reason seen across all choices and events wins.
                choice.text("finish_reason")?.let { finishReason = it }
            }
        }

        private fun read(delta: JsonNode, emit: (StreamChunk) -> Unit) {
            // Reasoning text goes out before the content of the same delta.
            delta.text("reasoning_content")?.takeIf { it.isNotEmpty() }?.let { emit(StreamChunk.Thinking(it)) }
            delta.text("content")?.takeIf { it.isNotEmpty() }?.let { emit(StreamChunk.Content(it)) }
            delta.path("tool_calls").values().forEachIndexed { position, part ->
                val index = part.get("index")?.asInt() ?: position
                val call = calls.getOrPut(index) { PartialCall() }
                // A later id replaces an earlier one.
                part.text("id")?.let { call.id = it }
                // Name fragments are concatenated. A call whose name never arrives stays null and
                // is skipped in finish.
                part.path("function").text("name")?.let { call.name = (call.name ?: "") + it }
                // Argument fragments are concatenated and parsed only in finish.
                part.path("function").text("arguments")?.let { call.arguments.append(it) }
                // A later signature replaces the earlier one instead of appending to it.
                part.path("extra_content").path("google").text("thought_signature")?.let { call.signature = it }
            }
        }

        override fun finish(emit: (StreamChunk) -> Unit) {
            // Fragments that never got a name are dropped.
            val complete = calls.values.filter { it.name != null }
            // Arguments that are no JSON object make the whole reply a malformed call.
            if (complete.any { mapper.objectOrNull(it.arguments.toString()) == null }) {
                emit(StreamChunk.StopReason(MALFORMED_FUNCTION_CALL))
                return
            }
            complete.forEachIndexed { i, call ->
                val arguments = call.arguments.toString().ifBlank { "{}" }
                // A call without an id gets call_ plus its place among the complete calls, e.g.
                // call_0.
                emit(StreamChunk.ToolCall(call.id ?: "call_$i", call.name!!, arguments, call.signature))
            }
            // The finish reason comes after all the tool calls.
            finishReason?.let { emit(StreamChunk.StopReason(it)) }
        }
    }

    private class PartialCall {
        var id: String? = null
        var name: String? = null
        val arguments = StringBuilder()
        var signature: String? = null
    }
}
