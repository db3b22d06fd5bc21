/*
 * Turns an LlmCall into a messages-protocol request body and reads the answer back into
 * StreamChunks. body draws on systemText, jsonMode, maxTokens and toolsIn from LlmProtocol.kt, and
 * folds the chat messages into role entries whose content is a list of blocks. Each decoder() call
 * gives a fresh Decoder holding one answer's state. onEvent or onWhole fill that state, and finish
 * must come last, because tool calls and the stop reason are only emitted there. A thinking block
 * makes a round trip as a JSON string: the Decoder writes it into a tool call's thought signature,
 * and blocks reads it back.
 */
package io.oblevik.studio.app.ai.llm.out.adapter.http

import io.oblevik.studio.app.ai.llm.dto.FunctionCall
import io.oblevik.studio.app.ai.llm.dto.LlmChatMessage
import io.oblevik.studio.app.ai.llm.dto.StreamChunk
import tools.jackson.databind.JsonNode
import tools.jackson.databind.ObjectMapper

/** Sent in the protocol's version header. */
private const val API_VERSION = "2023-06-01"

/** Asks for a bare JSON object, as the protocol has no JSON mode of its own. */
private const val JSON_ONLY = "Reply with one JSON object only, without any text around it."

/**
 * The messages protocol whose tools carry an `input_schema` (`POST <base-url>/messages`): content
 * blocks of text, `tool_use` (with ids) and `thinking` (enabled with a token budget, closed by a
 * signature). A thinking block is kept, text and signature, as the thought signature of the first
 * tool call after it, so it goes back to the provider with that call.
 */
internal class InputSchemaProtocol(private val mapper: ObjectMapper) : LlmProtocol {

    override fun url(call: LlmCall): String = "${call.model.provider.baseUrl}/messages"

    override fun headers(call: LlmCall): Map<String, String> = mapOf("anthropic-version" to API_VERSION)

    override fun body(call: LlmCall): Map<String, Any?> = buildMap {
        put("model", call.model.modelId)
        put("max_tokens", maxTokens(call))
        // The system text and the JSON-only instruction are joined by a blank line. With neither
        // present the string is empty and no system field is sent.
        val system = listOfNotNull(systemText(call), JSON_ONLY.takeIf { jsonMode(call) }).joinToString("\n\n")
        if (system.isNotBlank()) put("system", system)
        // System messages are left out here because systemText has already put them into the
        // system field.
        put("messages", messages(call.messages.filter { it.role != "system" }))
        // Tool definitions are converted to plain maps through the mapper. Null or empty tools
        // leave the tools field out.
        toolsIn(call) { mapper.convertValue(it, Map::class.java) }?.let { put("tools", it) }
        // A budget of zero or less counts as no budget, so thinking stays off and the temperature
        // is sent instead.
        val budget = call.options.thinkingBudget?.takeIf { it > 0 }
        // The protocol takes no temperature while the model thinks.
        if (budget != null) put("thinking", mapOf("type" to "enabled", "budget_tokens" to budget))
        else put("temperature", call.options.temperature)
        put("stream", call.stream)
    }

    /** Consecutive messages of one role go into one message, e.g. the results of parallel calls. */
    private fun messages(messages: List<LlmChatMessage>): List<Map<String, Any?>> {
        // Pairs of a role and a growing block list. The list is mutable so that a following
        // message of the same role can append to it.
        val merged = mutableListOf<Pair<String, MutableList<Map<String, Any?>>>>()
        for (message in messages) {
            // Every role other than assistant, function results included, is sent as user, so a
            // tool result merges with a user message next to it.
            val role = if (message.role == "assistant") "assistant" else "user"
            val blocks = blocks(message)
            // A message with no blocks (blank text, no calls, no result) is dropped before
            // merging, so it can't split two messages of one role.
            if (blocks.isEmpty()) continue
            // For example, two function results in a row are both user and end up as one user
            // message with two tool_result blocks.
            if (merged.lastOrNull()?.first == role) merged.last().second.addAll(blocks)
            else merged.add(role to blocks.toMutableList())
        }
        return merged.map { (role, blocks) -> mapOf("role" to role, "content" to blocks) }
    }

    /**
     * A function result becomes one tool_result block, and the message's text and calls are then
     * not looked at.
     */
    private fun blocks(message: LlmChatMessage): List<Map<String, Any?>> {
        message.functionResponse?.let {
            return listOf(mapOf("type" to "tool_result", "tool_use_id" to it.callId, "content" to it.response))
        }
        val calls = message.functionCalls.orEmpty()
        // Only the first call whose signature decodes to a thinking block supplies it. That block
        // goes in front of the text and the tool uses.
        val thinking = calls.firstNotNullOfOrNull { thinkingBlock(it) }
        val text = message.content.takeIf { it.isNotBlank() }?.let { mapOf("type" to "text", "text" to it) }
        // Blank arguments give an empty input through objectOrNull, and arguments that are no JSON
        // object are also sent as an empty object.
        val uses = calls.map { call ->
            mapOf("type" to "tool_use", "id" to call.id, "name" to call.name, "input" to (mapper.objectOrNull(call.arguments) ?: emptyMap()))
        }
        return listOfNotNull(thinking, text) + uses
    }

    private fun thinkingBlock(call: FunctionCall): Map<String, Any?>? {
        // The signature is the JSON string that the Decoder wrote in stop. Unreadable JSON or a
        // missing signature field gives no thinking block, while missing thinking text becomes
        // empty.
        val node = call.thoughtSignature?.let { runCatching { mapper.readTree(it) }.getOrNull() } ?: return null
        val signature = node.text("signature") ?: return null
        return mapOf("type" to "thinking", "thinking" to node.text("thinking").orEmpty(), "signature" to signature)
    }

    override fun decoder(): ResponseDecoder = Decoder()

    private inner class Decoder : ResponseDecoder {
        // Open content blocks by event index, from content_block_start until content_block_stop.
        private val blocks = mutableMapOf<Int, Block>()
        // The last closed thinking block that no tool call has taken yet.
        private var lastThinking: Block? = null
        private var stopReason: String? = null
        private val calls = mutableListOf<StreamChunk.ToolCall>()
        // Set when any tool call's input isn't a JSON object. finish then withholds every call.
        private var malformed = false

        override fun onEvent(data: JsonNode, emit: (StreamChunk) -> Unit) {
            failOnError(data)
            // An event without an index falls to block 0.
            val index = data.get("index")?.asInt() ?: 0
            when (data.text("type")) {
                "content_block_start" -> start(index, data.path("content_block"))
                "content_block_delta" -> delta(index, data.path("delta"), emit)
                "content_block_stop" -> blocks.remove(index)?.let(::stop)
                "message_delta" -> data.path("delta").text("stop_reason")?.let { stopReason = it }
            }
        }

        override fun onWhole(body: JsonNode, emit: (StreamChunk) -> Unit) {
            failOnError(body)
            // Blocks pass through stop in answer order, so a thinking block before a tool_use
            // becomes that call's signature, just as in streaming.
            body.path("content").values().forEach { block ->
                when (block.text("type")) {
                    "text" -> block.text("text")?.takeIf { it.isNotEmpty() }?.let { emit(StreamChunk.Content(it)) }
                    "thinking" -> {
                        block.text("thinking")?.takeIf { it.isNotEmpty() }?.let { emit(StreamChunk.Thinking(it)) }
                        stop(Block("thinking").also { b -> b.text.append(block.text("thinking").orEmpty()); b.signature = block.text("signature") })
                    }
                    "tool_use" -> stop(Block("tool_use", block.text("id"), block.text("name")).also { it.text.append(block.get("input")?.toString() ?: "{}") })
                }
            }
            body.text("stop_reason")?.let { stopReason = it }
        }

        private fun start(index: Int, block: JsonNode) {
            val started = Block(block.text("type").orEmpty(), block.text("id"), block.text("name"))
            blocks[index] = started
        }

        private fun delta(index: Int, delta: JsonNode, emit: (StreamChunk) -> Unit) {
            // A delta for an index with no start is treated as text. Text deltas are emitted at
            // once and never stored in the block.
            val block = blocks.getOrPut(index) { Block("text") }
            when (delta.text("type")) {
                "text_delta" -> delta.text("text")?.takeIf { it.isNotEmpty() }?.let { emit(StreamChunk.Content(it)) }
                "thinking_delta" -> delta.text("thinking")?.takeIf { it.isNotEmpty() }?.let {
                    block.text.append(it)
                    emit(StreamChunk.Thinking(it))
                }
                "signature_delta" -> block.signature = (block.signature ?: "") + delta.text("signature").orEmpty()
                "input_json_delta" -> block.text.append(delta.text("partial_json").orEmpty())
            }
        }

        private fun stop(block: Block) {
            when (block.type) {
                "thinking" -> lastThinking = block
                "tool_use" -> {
                    // Input made only of blank fragments counts as an empty object.
                    val input = block.text.toString().ifBlank { "{}" }
                    if (mapper.objectOrNull(input) == null) malformed = true
                    // A thinking block without a signature is not attached. Otherwise its text and
                    // signature are written as a small JSON object that thinkingBlock reads back.
                    val signature = lastThinking?.takeIf { it.signature != null }?.let {
                        mapper.writeValueAsString(mapOf("thinking" to it.text.toString(), "signature" to it.signature))
                    }
                    // The thinking block is cleared even when unused, so it only goes to the first
                    // tool call after it.
                    lastThinking = null
                    // A call without an id gets toolu_ plus its position, e.g. toolu_0 for the
                    // first.
                    calls.add(StreamChunk.ToolCall(block.id ?: "toolu_${calls.size}", block.name.orEmpty(), input, signature))
                }
            }
        }

        override fun finish(emit: (StreamChunk) -> Unit) {
            // One malformed input withholds every tool call and the provider's stop reason; only
            // the MALFORMED_FUNCTION_CALL reason is emitted.
            if (malformed) {
                emit(StreamChunk.StopReason(MALFORMED_FUNCTION_CALL))
                return
            }
            calls.forEach(emit)
            stopReason?.let { emit(StreamChunk.StopReason(it)) }
        }
    }

    /**
     * text collects the thinking text or the tool input JSON, depending on the block type.
     */
    private class Block(val type: String, val id: String? = null, val name: String? = null) {
        val text = StringBuilder()
        var signature: String? = null
    }
}
