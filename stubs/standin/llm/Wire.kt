// Stand-in for an LLM provider (the outside model service the AI assistant calls): the shape shared by the
// protocols it speaks. A wire reads a request into an Ask and writes a Reply back, whole or as events.
package standin.llm

import tools.jackson.databind.JsonNode

/** A request the provider refuses (HTTP 400). */
class BadRequest(message: String) : RuntimeException(message)

interface Wire {
    fun ask(body: JsonNode): Ask

    /** Whether the answer is to stream, for a request to [path] with [body]. */
    fun streams(path: String, body: JsonNode): Boolean

    fun whole(reply: Reply, ask: Ask): Any

    /** The server-sent events of the answer, each without its closing blank line. */
    fun events(reply: Reply, ask: Ask): List<String>
}

internal fun JsonNode.str(name: String): String? = get(name)?.takeIf { it.isString }?.stringValue()

/** The text of a content that is a string or a list of text parts. */
internal fun textOf(content: JsonNode?): String = when {
    content == null || content.isNull -> ""
    content.isString -> content.stringValue()
    // Parts without text, such as images, are dropped, so only text reaches the brain.
    content.isArray -> content.values().mapNotNull { it.str("text") }.joinToString("")
    else -> content.toString()
}

/** A tool's parameters from its JSON schema. */
internal fun toolOf(name: String, schema: JsonNode?): Tool = Tool(
    name = name,
    properties = schema?.path("properties")?.properties()?.associate { (key, value) -> key to (value.str("type") ?: "string") }.orEmpty(),
    required = schema?.path("required")?.values()?.mapNotNull { if (it.isString) it.stringValue() else null }.orEmpty(),
)

/** Text in pieces of a few words, as a model streams it. */
internal fun pieces(text: String): List<String> =
    Regex("\\S+\\s*|\\s+").findAll(text).map { it.value }.chunked(3).map { it.joinToString("") }.toList()

/** The tool and the arguments of a malformed call written as `tool(arguments)`. */
internal fun malformedParts(code: String): Pair<String, String> = code.substringBefore('(') to code.substringAfter('(').removeSuffix(")")
