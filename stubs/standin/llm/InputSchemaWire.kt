// Stand-in for an LLM provider (the outside model service the AI assistant calls): its messages protocol with
// `input_schema` tools, `POST /v1/messages`, whole or streamed (`stream: true`). When the request enables
// thinking, the answer starts with a thinking block closed by a signature, which must come back unchanged.
package standin.llm

import tools.jackson.databind.JsonNode
import tools.jackson.databind.ObjectMapper

class InputSchemaWire(private val mapper: ObjectMapper, private val brain: StandInBrain) : Wire {

    override fun streams(path: String, body: JsonNode): Boolean = body.get("stream")?.asBoolean() == true

    override fun ask(body: JsonNode): Ask {
        val system = textOf(body.get("system"))
        val entries = mutableListOf<Entry>()
        val thinking = body.path("thinking").takeIf { it.str("type") == "enabled" }?.get("budget_tokens")?.asInt()
        body.path("messages").values().forEach { message ->
            val assistant = message.str("role") == "assistant"
            val content = message.get("content")
            if (content != null && content.isString) {
                entries.add(if (assistant) Entry(Entry.Kind.MODEL, content.stringValue(), final = true) else Entry(Entry.Kind.USER, content.stringValue()))
                return@forEach
            }
            val blocks = content?.values()?.toList().orEmpty()
            val final = blocks.none { it.str("type") == "tool_use" }
            // While thinking, a turn with tool uses comes back with its thinking block first.
            if (assistant && thinking != null && !final && blocks.firstOrNull()?.str("type") != "thinking") {
                throw BadRequest("Expected a thinking block before the tool use")
            }
            blocks.forEach { block -> entry(block, assistant, final)?.let(entries::add) }
        }
        val tools = body.path("tools").values().map { toolOf(it.str("name").orEmpty(), it.get("input_schema")) }
        return Ask(system, entries, tools, json = system.contains("JSON object"), thinkingBudget = thinking)
    }

    private fun entry(block: JsonNode, assistant: Boolean, final: Boolean): Entry? = when (block.str("type")) {
        "text" -> block.str("text").orEmpty().let { if (assistant) Entry(Entry.Kind.MODEL, it, final = final) else Entry(Entry.Kind.USER, it) }
        "tool_use" -> Entry(Entry.Kind.CALL, name = block.str("name").orEmpty(), args = block.get("input")?.toString() ?: "{}",
            id = block.str("id").orEmpty())
        "tool_result" -> Entry(Entry.Kind.RESULT, textOf(block.get("content")), id = block.str("tool_use_id").orEmpty())
        "thinking" -> {
            if (block.str("signature") != brain.signature(block.str("thinking").orEmpty())) throw BadRequest("Invalid thinking signature")
            null
        }
        else -> null
    }

    private fun stopReason(reply: Reply) = if (reply.calls.isNotEmpty() || reply.malformed != null) "tool_use" else "end_turn"

    private fun thought(reply: Reply, ask: Ask) = reply.thought?.takeIf { (ask.thinkingBudget ?: 0) > 0 }

    /** The tool uses of the answer, each with its input as JSON text (not JSON for a malformed call). */
    private fun uses(reply: Reply): List<Triple<String, String, String>> =
        reply.malformed?.let { listOf(Triple("toolu_malformed", malformedParts(it).first, malformedParts(it).second)) }
            ?: reply.calls.map { Triple(it.id, it.name, it.args) }

    override fun whole(reply: Reply, ask: Ask): Any {
        val content = listOfNotNull(
            thought(reply, ask)?.let { mapOf("type" to "thinking", "thinking" to it, "signature" to brain.signature(it)) },
            reply.text?.let { mapOf("type" to "text", "text" to it) },
        ) + uses(reply).map { (id, name, input) ->
            mapOf("type" to "tool_use", "id" to id, "name" to name, "input" to (runCatching { mapper.readTree(input) }.getOrNull() ?: input))
        }
        // No model or usage fields are sent, unlike the Messages API.
        return mapOf("id" to "msg_standin", "type" to "message", "role" to "assistant", "content" to content, "stop_reason" to stopReason(reply))
    }

    override fun events(reply: Reply, ask: Ask): List<String> {
        // Here message_start carries only id and role, and no ping events or usage counts follow,
        // as they do from the Messages API.
        val events = mutableListOf<Map<String, Any?>>(mapOf("type" to "message_start", "message" to mapOf("id" to "msg_standin", "role" to "assistant")))
        var index = 0
        fun block(start: Map<String, Any?>, deltas: List<Map<String, Any?>>) {
            events.add(mapOf("type" to "content_block_start", "index" to index, "content_block" to start))
            deltas.forEach { events.add(mapOf("type" to "content_block_delta", "index" to index, "delta" to it)) }
            events.add(mapOf("type" to "content_block_stop", "index" to index))
            index++
        }
        thought(reply, ask)?.let {
            block(mapOf("type" to "thinking", "thinking" to ""), listOf(
                mapOf("type" to "thinking_delta", "thinking" to it),
                mapOf("type" to "signature_delta", "signature" to brain.signature(it)),
            ))
        }
        reply.text?.let { text -> block(mapOf("type" to "text", "text" to ""), pieces(text).map { mapOf("type" to "text_delta", "text" to it) }) }
        uses(reply).forEach { (id, name, input) ->
            block(mapOf("type" to "tool_use", "id" to id, "name" to name, "input" to emptyMap<String, Any>()),
                input.chunked(maxOf(1, input.length / 2 + 1)).map { mapOf("type" to "input_json_delta", "partial_json" to it) })
        }
        events.add(mapOf("type" to "message_delta", "delta" to mapOf("stop_reason" to stopReason(reply))))
        events.add(mapOf("type" to "message_stop"))
        return events.map { "event: ${it["type"]}\ndata: ${mapper.writeValueAsString(it)}" }
    }
}
