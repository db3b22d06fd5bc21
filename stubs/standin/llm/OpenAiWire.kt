// Stand-in for an LLM provider (the outside model service the AI assistant calls): its OpenAI-compatible
// chat completions protocol, `POST /v1/chat/completions`, whole or streamed (`stream: true`).
package standin.llm

import tools.jackson.databind.JsonNode
import tools.jackson.databind.ObjectMapper

class OpenAiWire(private val mapper: ObjectMapper, private val brain: StandInBrain) : Wire {

    override fun streams(path: String, body: JsonNode): Boolean = body.get("stream")?.asBoolean() == true

    override fun ask(body: JsonNode): Ask {
        val system = mutableListOf<String>()
        val entries = mutableListOf<Entry>()
        body.path("messages").values().forEach { message ->
            val text = textOf(message.get("content"))
            when (message.str("role")) {
                "system", "developer" -> system.add(text)
                "user" -> entries.add(Entry(Entry.Kind.USER, text))
                "assistant" -> {
                    val calls = message.path("tool_calls").values().toList()
                    if (text.isNotBlank()) entries.add(Entry(Entry.Kind.MODEL, text, final = calls.isEmpty()))
                    calls.forEach { call ->
                        val name = call.path("function").str("name").orEmpty()
                        val args = call.path("function").str("arguments").orEmpty()
                        call.path("extra_content").path("google").str("thought_signature")?.let {
                            if (it != brain.signature(name + args)) throw BadRequest("Thought signature does not match the call of $name")
                        }
                        entries.add(Entry(Entry.Kind.CALL, name = name, args = args, id = call.str("id").orEmpty()))
                    }
                }
                "tool" -> entries.add(Entry(Entry.Kind.RESULT, text, id = message.str("tool_call_id").orEmpty()))
            }
        }
        val tools = body.path("tools").values().map { toolOf(it.path("function").str("name").orEmpty(), it.path("function").get("parameters")) }
        // JSON mode is accepted as asked; OpenAI refuses a json_object request whose messages
        // never mention JSON.
        val json = body.path("response_format").str("type") == "json_object"
        return Ask(system.joinToString("\n\n"), entries, tools, json, thinkingBudget = null)
    }

    private fun toolCalls(reply: Reply): List<Map<String, Any?>> {
        reply.malformed?.let { code ->
            val (name, args) = malformedParts(code)
            return listOf(mapOf("id" to "call_malformed", "type" to "function", "function" to mapOf("name" to name, "arguments" to args)))
        }
        return reply.calls.map { mapOf("id" to it.id, "type" to "function", "function" to mapOf("name" to it.name, "arguments" to it.args)) }
    }

    private fun finishReason(reply: Reply) = if (reply.calls.isNotEmpty() || reply.malformed != null) "tool_calls" else "stop"

    override fun whole(reply: Reply, ask: Ask): Any = mapOf(
        "id" to "chatcmpl-standin",
        "object" to "chat.completion",
        "choices" to listOf(
            mapOf(
                "index" to 0,
                "message" to buildMap {
                    put("role", "assistant")
                    put("content", reply.text)
                    toolCalls(reply).takeIf { it.isNotEmpty() }?.let { put("tool_calls", it) }
                },
                "finish_reason" to finishReason(reply),
            )
        ),
    )

    override fun events(reply: Reply, ask: Ask): List<String> {
        val deltas = mutableListOf<Map<String, Any?>>(mapOf("role" to "assistant", "content" to ""))
        reply.text?.let { text -> pieces(text).forEach { deltas.add(mapOf("content" to it)) } }
        toolCalls(reply).forEachIndexed { index, call ->
            @Suppress("UNCHECKED_CAST")
            val function = call["function"] as Map<String, Any?>
            val args = function["arguments"] as String
            deltas.add(mapOf("tool_calls" to listOf(mapOf("index" to index, "id" to call["id"], "type" to "function",
                "function" to mapOf("name" to function["name"], "arguments" to "")))))
            args.chunked(maxOf(1, args.length / 2 + 1)).forEach { part ->
                deltas.add(mapOf("tool_calls" to listOf(mapOf("index" to index, "function" to mapOf("arguments" to part)))))
            }
        }
        val chunks = deltas.map { chunk(it, null) } + chunk(emptyMap(), finishReason(reply))
        return chunks.map { "data: " + mapper.writeValueAsString(it) } + "data: [DONE]"
    }

    private fun chunk(delta: Map<String, Any?>, finishReason: String?) = mapOf(
        "id" to "chatcmpl-standin",
        "object" to "chat.completion.chunk",
        "choices" to listOf(mapOf("index" to 0, "delta" to delta, "finish_reason" to finishReason)),
    )
}
