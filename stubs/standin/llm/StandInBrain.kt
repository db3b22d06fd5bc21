// Stand-in for an LLM provider (the outside model service the AI assistant calls): how it computes its
// answers. Every answer is made from the request: it calls the tools the user's message names (or the
// first one offered), with arguments taken from that message, then answers from the tool results; with no
// tools it restates what it was asked, or, in JSON mode, fills the JSON example the instructions show.
package standin.llm

import tools.jackson.databind.ObjectMapper
import tools.jackson.databind.node.ObjectNode
import java.util.Base64

/** One item of a conversation, whatever protocol it came in. */
data class Entry(
    val kind: Kind,
    val text: String = "",
    val name: String = "",
    val args: String = "{}",
    val id: String = "",
    /** For a model message: it asked for no tool, so it ended a turn. */
    val final: Boolean = false,
) {
    enum class Kind { USER, MODEL, CALL, RESULT }
}

/** A tool the request offers: its name and its parameters (name to JSON type). */
data class Tool(val name: String, val properties: Map<String, String>, val required: List<String>)

/** A request, read from its protocol. [thinkingBudget] null: none asked for. */
data class Ask(
    val system: String,
    val entries: List<Entry>,
    val tools: List<Tool>,
    val json: Boolean,
    val thinkingBudget: Int?,
)

data class Call(val id: String, val name: String, val args: String)

/** An answer: a thought (when thinking was asked for), then text, tool calls, or a malformed call. */
data class Reply(val thought: String?, val text: String?, val calls: List<Call>, val malformed: String?)

class StandInBrain(private val mapper: ObjectMapper) {

    fun reply(ask: Ask): Reply {
        val lastUser = ask.entries.lastOrNull { it.kind == Entry.Kind.USER }?.text.orEmpty()
        // A thinking budget above zero yields one short sentence quoting the last user message,
        // not reasoning, and the budget's size never changes it.
        val thought = if ((ask.thinkingBudget ?: 0) > 0) "Reading the request: ${lastUser.take(80)}" else null
        if (ask.tools.isEmpty()) {
            val text = if (ask.json) jsonReply(ask, lastUser) else "You asked: $lastUser"
            return Reply(thought, text, emptyList(), null)
        }
        val last = ask.entries.last()
        if (last.kind == Entry.Kind.USER) {
            // The model "writes the call as code" when the message shows it that way.
            ask.tools.firstOrNull { last.text.contains(it.name + "(") }?.let { tool ->
                return Reply(thought, null, emptyList(), "${tool.name}(${callText(last.text, tool.name)})")
            }
        }
        val turn = ask.entries.drop(ask.entries.indexOfLast { it.kind == Entry.Kind.MODEL && it.final } + 1)
        val task = taskOf(turn, ask.tools)
        val taskIndex = turn.indexOf(task)
        val rounds = turn.drop(taskIndex + 1).count { it.kind == Entry.Kind.CALL && isFirstOfRound(turn, it) }
        val wanted = TIMES.find(task.text)?.groupValues?.get(1)?.toInt() ?: 1
        if (rounds >= wanted) return Reply(thought, answer(turn.drop(taskIndex + 1), task.text), emptyList(), null)
        val named = ask.tools.filter { task.text.contains(it.name) }.sortedBy { task.text.indexOf(it.name) }
        // Once tools are offered and rounds remain, it always calls a tool, the first offered when
        // the message names none, where a real model may answer without one.
        val calls = named.ifEmpty { listOf(ask.tools.first()) }.mapIndexed { i, tool ->
            Call("call_${rounds + 1}_${i + 1}", tool.name, mapper.writeValueAsString(arguments(tool, task.text)))
        }
        return Reply(thought, null, calls, null)
    }

    /** A signature for a thought or call, checked when it comes back. */
    fun signature(of: String): String = Base64.getEncoder().encodeToString("standin:$of".toByteArray())

    /** The user's message of this turn: the latest naming a tool, else the one the first call answered. */
    private fun taskOf(turn: List<Entry>, tools: List<Tool>): Entry {
        val users = turn.filter { it.kind == Entry.Kind.USER }
        users.lastOrNull { user -> tools.any { user.text.contains(it.name) } }?.let { return it }
        val firstCall = turn.indexOfFirst { it.kind == Entry.Kind.CALL }
        val before = if (firstCall < 0) users else turn.take(firstCall).filter { it.kind == Entry.Kind.USER }
        return before.lastOrNull() ?: users.lastOrNull() ?: Entry(Entry.Kind.USER)
    }

    private fun isFirstOfRound(turn: List<Entry>, call: Entry): Boolean {
        val before = turn.getOrNull(turn.indexOf(call) - 1) ?: return true
        return before.kind != Entry.Kind.CALL
    }

    /** Arguments for [tool]: `name=value` or `name: value` in the message; a required one missing takes its last word. */
    private fun arguments(tool: Tool, text: String): Map<String, Any?> = buildMap {
        tool.properties.forEach { (name, type) ->
            val match = Regex("\\b${Regex.escape(name)}\\s*[=:]\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s,;)]+))").find(text)
            val raw = match?.groupValues?.drop(1)?.firstOrNull { it.isNotEmpty() }
                ?: if (name in tool.required) text.trim().split(Regex("\\s+")).last().trim('.', '?', '!', ',') else null
            raw?.let { put(name, typed(it, type)) }
        }
    }

    private fun typed(value: String, type: String): Any = when (type) {
        "integer" -> value.toIntOrNull() ?: value
        "number" -> value.toDoubleOrNull() ?: value
        "boolean" -> value.toBooleanStrictOrNull() ?: value
        else -> value
    }

    private fun callText(text: String, tool: String): String =
        text.substringAfter("$tool(").substringBefore(')')

    /** The answer after the tools ran: what each call of the last round returned. */
    private fun answer(sinceTask: List<Entry>, task: String): String {
        val calls = sinceTask.filter { it.kind == Entry.Kind.CALL }.associateBy { it.id }
        val lastCall = sinceTask.indexOfLast { it.kind == Entry.Kind.CALL }
        val results = sinceTask.drop(lastCall + 1).filter { it.kind == Entry.Kind.RESULT }
        if (results.isEmpty()) return "You asked: $task"
        return results.joinToString("\n\n", prefix = "From the tools:\n\n") { result ->
            val name = result.name.ifBlank { calls[result.id]?.name.orEmpty() }
            "$name: ${digest(result.text)}"
        }
    }

    /** A result's message when it is a JSON object with one, else its text. */
    private fun digest(result: String): String {
        val node = runCatching { mapper.readTree(result) }.getOrNull()
        val message = node?.get("message")?.takeIf { it.isString }?.stringValue()
        val data = node?.get("data")?.takeIf { !it.isNull && !it.isMissingNode }?.toString()
        return listOfNotNull(message, data?.take(600)).joinToString(" ").ifBlank { result.take(600) }
    }

    /**
     * JSON mode: the first JSON object the instructions show, its fields filled from the request's
     * `Label: value` lines (the label's last word naming the field, a blank value naming none), or
     * the question itself.
     */
    private fun jsonReply(ask: Ask, lastUser: String): String {
        val example = JSON_FENCE.findAll(ask.system).mapNotNull { parse(it.groupValues[1]) }.firstOrNull()
            ?: return mapper.writeValueAsString(mapOf("question" to lastUser))
        val labels = lastUser.lines().mapNotNull { line ->
            val label = line.substringBefore(':', "").trim()
            val value = line.substringAfter(':').trim()
            if (label.isEmpty() || label.split(' ').size > 4 || value.isEmpty()) null
            else label.split(' ').last().lowercase() to value
        }.toMap()
        fill(example, labels)
        return mapper.writeValueAsString(example)
    }

    private fun parse(text: String): ObjectNode? = runCatching { mapper.readTree(text) as? ObjectNode }.getOrNull()

    /**
     * Fills the example's own text fields, and a list of objects from comma-separated codes (each
     * item shaped as the example's first); other nested objects (levels) stay as shown.
     */
    private fun fill(example: ObjectNode, labels: Map<String, String>) {
        example.properties().toList().forEach { (key, value) ->
            val label = labels[key.lowercase()] ?: return@forEach
            if (value.isString) example.put(key, label)
            val item = value.takeIf { it.isArray }?.firstOrNull() as? ObjectNode ?: return@forEach
            example.putArray(key).addAll(label.split(',').map { item.deepCopy().put("code", it.trim()) })
        }
    }

    private companion object {
        private val TIMES = Regex("(\\d+) times")
        private val JSON_FENCE = Regex("```json\\s*\\n(.*?)```", RegexOption.DOT_MATCHES_ALL)
    }
}
