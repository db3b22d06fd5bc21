/*
 * Returns the current source code, arguments and metadata of a function as text for the chat
 * agent. execute takes the code from the input or from the conversation's subject and builds a
 * GetFunctionQuery with the subject's profile code. It loads the function through FunctionFacade
 * and passes the result to render. render writes a header line, then the description, tags and
 * arguments only when present, and finally the body in a fenced block, cut down to MAX_BODY_CHARS.
 */
package io.oblevik.studio.app.ai.chat.tools.element

import io.oblevik.studio.app.ai.chat.tools.AgentTool
import io.oblevik.studio.app.ai.chat.tools.JsonSchema
import io.oblevik.studio.app.ai.chat.tools.SchemaTypes
import io.oblevik.studio.app.ai.chat.tools.ToolContext
import io.oblevik.studio.app.ai.chat.tools.ToolDefinition
import io.oblevik.studio.app.ai.chat.tools.ToolExecutionResult
import io.oblevik.studio.app.function.dto.GetFunctionQuery
import io.oblevik.studio.app.function.dto.GetFunctionResult
import io.oblevik.studio.app.function.usecases.FunctionFacade
import io.oblevik.studio.domain.ai.chat.ChatSubjectType

/**
 * Character limit handed to ElementToolSupport.truncated for the function body.
 */
private const val MAX_BODY_CHARS = 20_000

class GetFunctionSourceTool(
    private val functionFacade: FunctionFacade,
) : AgentTool {

    /**
     * The tool is also declared for decision-table conversations, so functions referenced from
     * matrix cells can be read there.
     */
    override val subjects = setOf(ChatSubjectType.FUNCTION, ChatSubjectType.DECISION_TABLE)

    override val definition = ToolDefinition(
        name = "get_function_source",
        description = "Returns the current source code, arguments and metadata of a Oblevik " +
            "function. Call without arguments to read the function this conversation is " +
            "about; pass `code` to read any other function, e.g. one invoked from the " +
            "discussed body via oblevik.call*(...), or one referenced from a matrix cell " +
            "via \$f. Always read the source before answering questions about a function's " +
            "logic — the code may have changed since earlier messages.",
        inputSchema = JsonSchema(
            properties = mapOf(
                "code" to SchemaTypes.string("Function code. Omit to read the conversation's function."),
            ),
        ),
    )

    override fun execute(input: Map<String, Any?>, context: ToolContext): ToolExecutionResult {
        val code = ElementToolSupport.codeOrSubject(input, context, ChatSubjectType.FUNCTION)
            ?: return ElementToolSupport.missingCode("function")
        // Only the code and the profile code come from the conversation; the other positional
        // arguments are fixed constants.
        val query = GetFunctionQuery(
            code,
            context.subject?.profileCode,
            false,
            null,
            null,
        )
        // Nothing in this method catches a failure from getFunction, so such an error leaves
        // execute as it is.
        val result = functionFacade.getFunction(query)
        return ToolExecutionResult.Success(render(result))
    }

    private fun render(function: GetFunctionResult): String = buildString {
        append("Function: ${function.code} [${function.type.type}]")
        // A null or blank description is skipped entirely.
        function.description?.takeIf(String::isNotBlank)?.let { append("\nDescription: $it") }
        if (function.tags.isNotEmpty()) {
            append("\nTags: ${function.tags.joinToString(", ")}")
        }
        if (function.arguments.isNotEmpty()) {
            append("\nArguments:")
            // Each argument shows its className when one is set, otherwise the name of its type.
            function.arguments.forEach { arg ->
                append("\n- ${arg.code}: ${arg.className ?: arg.type.name}")
            }
        }
        // The fence's language tag is the same function.type.type value shown in the header line.
        append("\nSource:\n```${function.type.type}\n")
        // Bodies longer than MAX_BODY_CHARS are shortened by ElementToolSupport.truncated before
        // they go into the reply.
        append(ElementToolSupport.truncated(function.body, MAX_BODY_CHARS))
        append("\n```")
    }
}
