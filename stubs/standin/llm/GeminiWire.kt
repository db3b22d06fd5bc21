// Stand-in for an LLM provider (the outside model service the AI assistant calls): its Gemini generateContent
// protocol, `POST .../models/<model>:generateContent` or `:streamGenerateContent?alt=sse`, spoken for the
// Gemini API and for Vertex AI. When the request asks for thinking, the answer starts with a thought and its
// function calls carry thought signatures, which must come back unchanged with the calls.
package standin.llm

import tools.jackson.databind.JsonNode
import tools.jackson.databind.ObjectMapper

class GeminiWire(private val mapper: ObjectMapper, private val brain: StandInBrain) : Wire {

    /**
     * Only the method after the colon is read, and the model named in the path is ignored, so
     * every model answers alike; the Gemini API serves the model the path names.
     */
    override fun streams(path: String, body: JsonNode): Boolean = path.substringAfterLast(':').startsWith("streamGenerateContent")

    override fun ask(body: JsonNode): Ask {
        val system = body.path("systemInstruction").path("parts").values().mapNotNull { it.str("text") }.joinToString("\n")
        val entries = mutableListOf<Entry>()
        // Thoughts come back whenever this budget is above zero. The Gemini API returns thought
        // parts only when includeThoughts is set, and it takes a budget of -1 as dynamic thinking,
        // which this code treats as no thinking.
        val budget = body.path("generationConfig").path("thinkingConfig").get("thinkingBudget")?.asInt()
        body.path("contents").values().forEach { content ->
            val parts = content.path("parts").values().toList()
            val model = content.str("role") == "model"
            val final = parts.none { it.has("functionCall") }
            // A thinking model's calls come back with the signature of their thought.
            if (model && (budget ?: 0) > 0 && parts.firstOrNull { it.has("functionCall") }?.has("thoughtSignature") == false) {
                throw BadRequest("Function call is missing a thought signature")
            }
            parts.forEach { part -> entry(part, model, final)?.let(entries::add) }
        }
        val tools = body.path("tools").values().flatMap { it.path("functionDeclarations").values() }
            .map { toolOf(it.str("name").orEmpty(), it.get("parameters")) }
        val config = body.path("generationConfig")
        val json = config.str("responseMimeType") == "application/json"
        return Ask(system, entries, tools, json, budget)
    }

    private fun entry(part: JsonNode, model: Boolean, final: Boolean): Entry? {
        part.get("functionCall")?.let { call ->
            val name = call.str("name").orEmpty()
            val args = call.get("args")?.toString() ?: "{}"
            part.str("thoughtSignature")?.let {
                if (it != brain.signature(name + args)) throw BadRequest("Thought signature does not match the call of $name")
            }
            return Entry(Entry.Kind.CALL, name = name, args = args, id = call.str("id").orEmpty())
        }
        part.get("functionResponse")?.let { response ->
            return Entry(Entry.Kind.RESULT, response.get("response")?.toString().orEmpty(), name = response.str("name").orEmpty(),
                id = response.str("id").orEmpty())
        }
        val text = part.str("text") ?: return null
        if (part.get("thought")?.asBoolean() == true) return null
        return if (model) Entry(Entry.Kind.MODEL, text, final = final) else Entry(Entry.Kind.USER, text)
    }

    private fun thinks(ask: Ask) = (ask.thinkingBudget ?: 0) > 0

    private fun callParts(reply: Reply, ask: Ask): List<Map<String, Any?>> = reply.calls.map { call ->
        val args = mapper.readTree(call.args)
        buildMap {
            put("functionCall", mapOf("id" to call.id, "name" to call.name, "args" to args))
            if (thinks(ask)) put("thoughtSignature", brain.signature(call.name + args.toString()))
        }
    }

    private fun candidate(parts: List<Map<String, Any?>>, reply: Reply?): Map<String, Any?> = buildMap {
        put("content", mapOf("role" to "model", "parts" to parts))
        if (reply != null) {
            put("finishReason", if (reply.malformed != null) "MALFORMED_FUNCTION_CALL" else "STOP")
            reply.malformed?.let { put("finishMessage", "Malformed function call: print(default_api.$it)") }
        }
    }

    private fun thoughtPart(reply: Reply, ask: Ask) =
        listOfNotNull(reply.thought?.takeIf { thinks(ask) }?.let { mapOf("text" to it, "thought" to true) })

    override fun whole(reply: Reply, ask: Ask): Any {
        val parts = thoughtPart(reply, ask) + listOfNotNull(reply.text?.let { mapOf("text" to it) }) + callParts(reply, ask)
        // No usageMetadata is sent, unlike the Gemini API.
        return mapOf("candidates" to listOf(candidate(parts, reply)), "modelVersion" to "standin")
    }

    override fun events(reply: Reply, ask: Ask): List<String> {
        val events = mutableListOf<List<Map<String, Any?>>>()
        thoughtPart(reply, ask).takeIf { it.isNotEmpty() }?.let(events::add)
        reply.text?.let { text -> pieces(text).forEach { events.add(listOf(mapOf("text" to it))) } }
        callParts(reply, ask).takeIf { it.isNotEmpty() }?.let(events::add)
        val last = events.removeLastOrNull() ?: emptyList()
        return (events.map { candidate(it, null) } + candidate(last, reply))
            .map { "data: " + mapper.writeValueAsString(mapOf("candidates" to listOf(it))) }
    }
}
