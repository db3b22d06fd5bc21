/*
 * Declares the contract each wire protocol implements, and the helpers the protocols share for
 * building bodies and reading answers. The adapter calls url, headers and body to make a request,
 * then feeds one decoder per answer through onEvent or onWhole and ends with finish. The helpers
 * derive the system text, token limit, JSON mode and tool list from an LlmCall. They also read
 * JSON leniently, giving null or an empty value where a part of a body may be malformed.
 */
package io.oblevik.studio.app.ai.llm.out.adapter.http

import io.oblevik.studio.app.ai.chat.tools.ToolDefinition
import io.oblevik.studio.app.ai.llm.dto.LlmChatMessage
import io.oblevik.studio.app.ai.llm.dto.LlmException
import io.oblevik.studio.app.ai.llm.dto.LlmOptions
import io.oblevik.studio.app.ai.llm.dto.StreamChunk
import io.oblevik.studio.domain.ai.llm.LlmModel
import tools.jackson.databind.JsonNode
import tools.jackson.databind.ObjectMapper

/** The stop reason reported for a tool call whose arguments can't be read. */
internal const val MALFORMED_FUNCTION_CALL = "MALFORMED_FUNCTION_CALL"

/**
 * One call to the provider, as the adapter was given it.
 */
internal data class LlmCall(
    val messages: List<LlmChatMessage>,
    val model: LlmModel,
    val options: LlmOptions,
    val tools: List<Any>?,
    val stream: Boolean,
)

/**
 * One wire protocol: where a call goes, what its body holds, and how its answer is read.
 */
internal interface LlmProtocol {
    /**
     * The full endpoint URL, built from the provider's base URL.
     */
    fun url(call: LlmCall): String

    /** The protocol's own headers; the adapter adds the provider's authentication and extra headers. */
    fun headers(call: LlmCall): Map<String, String> = emptyMap()

    /**
     * A map that the adapter writes as the JSON request body.
     */
    fun body(call: LlmCall): Map<String, Any?>

    /** A reader for one answer: streamed events one by one, or the whole answer at once. */
    fun decoder(): ResponseDecoder
}

/**
 * Holds the state of one answer. The adapter calls onEvent for each event, or onWhole once, and
 * then finish once.
 */
internal interface ResponseDecoder {
    /** One server-sent event of a streamed answer. */
    fun onEvent(data: JsonNode, emit: (StreamChunk) -> Unit)

    /** A whole, not streamed, answer. */
    fun onWhole(body: JsonNode, emit: (StreamChunk) -> Unit)

    /** The answer ended: release what was held back (tool calls, the stop reason). */
    fun finish(emit: (StreamChunk) -> Unit)
}

/** The system instruction: [LlmOptions.systemPrompt] first, then the system messages. */
internal fun systemText(call: LlmCall): String? =
    (listOfNotNull(call.options.systemPrompt) + call.messages.filter { it.role == "system" }.map { it.content })
        .filter { it.isNotBlank() }
        .joinToString("\n\n")
        .ifBlank { null }

/** The output token limit: what the caller asks, within what the model can give. */
internal fun maxTokens(call: LlmCall): Int = minOf(call.options.maxTokens, call.model.maxOutputTokens)

/**
 * JSON mode applies only when the caller asks for it and the model supports it; otherwise the
 * option has no effect.
 */
internal fun jsonMode(call: LlmCall): Boolean = call.options.jsonMode && call.model.supportsJsonMode

/** Tool definitions in a protocol's form; a definition already given as a map is sent as it is. */
internal fun toolsIn(call: LlmCall, format: (ToolDefinition) -> Any): List<Any>? =
    call.tools?.takeIf { it.isNotEmpty() }?.map { if (it is ToolDefinition) format(it) else it }

/** A JSON object read from [text]; blank text gives an empty object, anything else null. */
internal fun ObjectMapper.objectOrNull(text: String): Map<String, Any?>? {
    // Blank text counts as an empty object, so a call without arguments is well formed.
    if (text.isBlank()) return emptyMap()
    // Text that doesn't parse gives null instead of an exception.
    val node = runCatching { readTree(text) }.getOrNull() ?: return null
    // JSON that isn't an object, such as [1] or 5, also gives null.
    @Suppress("UNCHECKED_CAST")
    return if (node.isObject) convertValue(node, Map::class.java) as Map<String, Any?> else null
}

/** Any JSON value read from [text], or the text itself when it isn't JSON. */
internal fun ObjectMapper.valueOrText(text: String): Any? =
    runCatching { convertValue(readTree(text), Any::class.java) }.getOrNull() ?: text

/**
 * A field counts only if it is a JSON string; a number or an object there gives null.
 */
internal fun JsonNode.text(name: String): String? = get(name)?.takeIf { it.isString }?.stringValue()

/** An error object in an answer becomes an [LlmException]. */
internal fun failOnError(node: JsonNode) {
    // An absent or JSON-null error field means no error.
    val error = node.get("error") ?: return
    if (error.isNull) return
    // Uses the error's message string if it has one; otherwise the whole error JSON, e.g. when the
    // error is a bare string.
    val message = error.text("message") ?: error.toString()
    throw LlmException("LLM provider reported an error: $message")
}
