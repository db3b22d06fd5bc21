/*
 * Answers get_context_paths by asking ContextFacade for the paths of the subject's profile and
 * rendering them as a bulleted list capped at MAX_PATHS entries. It takes no arguments: the input
 * map is never read, and the profile always comes from the conversation subject.
 */
package io.oblevik.studio.app.ai.chat.tools.element

import io.oblevik.studio.app.ai.chat.tools.AgentTool
import io.oblevik.studio.app.ai.chat.tools.JsonSchema
import io.oblevik.studio.app.ai.chat.tools.ToolContext
import io.oblevik.studio.app.ai.chat.tools.ToolDefinition
import io.oblevik.studio.app.ai.chat.tools.ToolExecutionResult
import io.oblevik.studio.app.context.dto.GetContextTypePathsQuery
import io.oblevik.studio.app.context.usecases.ContextFacade
import io.oblevik.studio.domain.ai.chat.ChatSubjectType

/**
 * Upper bound on the number of listed paths, applied in render. When paths are dropped, the header
 * states the shown and total counts.
 */
private const val MAX_PATHS = 300

/**
 * Lists the context attribute paths available in the conversation's profile —
 * the runtime inputs a function reads via `ctx.getXxx("path")` or a decision
 * table's input level matches against (its `source`).
 */
class GetContextPathsTool(
    private val contextFacade: ContextFacade,
) : AgentTool {

    override val definition: ToolDefinition = ToolDefinition(
        name = "get_context_paths",
        description =
            "Lists the context attribute paths available in the conversation's profile — the runtime " +
                "inputs a function reads with ctx.getXxx(\"path\") or a decision table's input level " +
                "matches against via its `source`. Use to verify that a path mentioned in the code, " +
                "matrix or by the user actually exists before reasoning about it.",
        inputSchema = JsonSchema(),
    )

    override val subjects: Set<ChatSubjectType> =
        setOf(ChatSubjectType.FUNCTION, ChatSubjectType.DECISION_TABLE)

    /**
     * A missing subject and a subject without a profileCode both lead to the missingProfile error.
     * An empty path list is a Success with its own message, not an error.
     */
    override fun execute(
        input: Map<String, Any?>,
        context: ToolContext,
    ): ToolExecutionResult =
        context.subject?.profileCode
            ?.let { profileCode ->
                val paths = contextFacade.getContextTypePaths(GetContextTypePathsQuery(profileCode))
                when {
                    paths.isEmpty() -> ToolExecutionResult.Success("No context paths defined in profile $profileCode.")
                    else -> ToolExecutionResult.Success(render(paths, profileCode))
                }
            }
            ?: ElementToolSupport.missingProfile("context paths cannot be listed")

    private fun render(
        paths: List<String>,
        profileCode: String,
    ): String {
        val shown = paths.take(MAX_PATHS)
        // For example, 450 paths show the first 300 in the facade's order, and the header reads
        // "(showing 300 of 450)". With 300 or fewer paths there is no suffix.
        val suffix = if (shown.size < paths.size) " (showing ${shown.size} of ${paths.size})" else ""
        return shown.joinToString(
            separator = "\n",
            prefix = "Context paths in profile $profileCode$suffix:\n",
        ) { "- $it" }
    }
}
