/*
 * Exposes the index to the chat agent as the read_doc tool, offered only for the DOCS subject.
 * execute trims the "path" input, rejects empty or unsafe paths, looks the path up in
 * DocsKnowledgeIndex and returns its path and full content. Failures come back as errors coded
 * INVALID_INPUT or DOC_NOT_FOUND.
 */
package io.oblevik.studio.app.ai.chat.tools.docs

import io.oblevik.studio.app.ai.chat.tools.AgentTool
import io.oblevik.studio.app.ai.chat.tools.JsonSchema
import io.oblevik.studio.app.ai.chat.tools.SchemaTypes
import io.oblevik.studio.app.ai.chat.tools.ToolContext
import io.oblevik.studio.app.ai.chat.tools.ToolDefinition
import io.oblevik.studio.app.ai.chat.tools.ToolExecutionResult
import io.oblevik.studio.domain.ai.chat.ChatSubjectType

private const val DOC_PATH_PREFIX = "knowledge/"

/**
 * Loads the full content of a single documentation file by its relative path.
 *
 * The path must match one returned by `search_docs` (e.g. `knowledge/topics/decision-tables.md`).
 */
class ReadDocTool(private val index: DocsKnowledgeIndex) : AgentTool {

    override val subjects: Set<ChatSubjectType> = setOf(ChatSubjectType.DOCS)

    override val definition: ToolDefinition = ToolDefinition(
        name = "read_doc",
        description = """
            Read the full contents of a Oblevik documentation file.
            The path must be one returned by `search_docs` (e.g. "knowledge/topics/decision-tables.md").
            Returns the file path and its full markdown content.
        """.trimIndent(),
        inputSchema = JsonSchema(
            properties = mapOf(
                "path" to SchemaTypes.string(
                    "Documentation path relative to the chat resources, must start with 'knowledge/'."
                )
            ),
            required = listOf("path")
        )
    )

    override fun execute(input: Map<String, Any?>, context: ToolContext): ToolExecutionResult {
        // A missing or non-string value becomes null and, like a blank one, gets the empty-path
        // error. Surrounding whitespace is removed, so " knowledge/a.md " finds "knowledge/a.md".
        val rawPath = (input["path"] as? String)?.trim()
        if (rawPath.isNullOrEmpty()) {
            return ToolExecutionResult.Error("Path must not be empty", "INVALID_INPUT")
        }
        // isSafePath refuses any ".." substring, so "knowledge/../x" fails, and so does a name
        // like "knowledge/a..b.md".
        if (!isSafePath(rawPath)) {
            return ToolExecutionResult.Error(
                "Path must start with '$DOC_PATH_PREFIX' and not contain '..' segments",
                "INVALID_INPUT"
            )
        }

        // An exact key match against the index, which uses the same "knowledge/" prefix; the first
        // call here may trigger the classpath scan.
        val entry = index.get(rawPath)
            ?: return ToolExecutionResult.Error(
                "Document not found: $rawPath. Use search_docs to discover available paths.",
                "DOC_NOT_FOUND"
            )

        // The message reports the content length in characters, e.g. a 1200-character file gives
        // "Loaded knowledge/topics/a.md (1200 chars)".
        return ToolExecutionResult.Success(
            data = mapOf(
                "path" to entry.path,
                "content" to entry.content
            ),
            message = "Loaded ${entry.path} (${entry.content.length} chars)"
        )
    }

    /** Reject traversal attempts and require the path lives under the documentation root. */
    private fun isSafePath(path: String): Boolean =
        path.startsWith(DOC_PATH_PREFIX) && !path.contains("..")
}
