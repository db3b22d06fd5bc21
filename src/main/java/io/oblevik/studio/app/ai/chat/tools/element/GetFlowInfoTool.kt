/*
 * Renders a flow's definition as plain text for the chat agent, given a required flow code. The
 * code is normalised so that it works with or without a prefix, then fetched through the flow
 * facade using the conversation subject's profile code. The output has a header with the code,
 * description and tags. When the flow has a body, it goes on to arguments, variables (marking
 * returned ones) and up to 50 nodes, one line each. Node count and action value length are both
 * capped to bound output size. Exceptions from fetching the flow are not caught here.
 */
package io.oblevik.studio.app.ai.chat.tools.element

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.ai.chat.tools.AgentTool
import io.oblevik.studio.app.ai.chat.tools.JsonSchema
import io.oblevik.studio.app.ai.chat.tools.SchemaTypes
import io.oblevik.studio.app.ai.chat.tools.ToolContext
import io.oblevik.studio.app.ai.chat.tools.ToolDefinition
import io.oblevik.studio.app.ai.chat.tools.ToolExecutionResult
import io.oblevik.studio.app.flow.dto.GetFlowQuery
import io.oblevik.studio.app.flow.dto.GetFlowResult
import io.oblevik.studio.app.flow.usecase.FlowFacade
import io.oblevik.studio.domain.ai.chat.ChatSubjectType

// Renders a flow's definition: arguments, variables and the node graph.
class GetFlowInfoTool(
    private val flowFacade: FlowFacade,
) : AgentTool {

    override val subjects = setOf(ChatSubjectType.FUNCTION, ChatSubjectType.DECISION_TABLE)

    override val definition = ToolDefinition(
        name = "get_flow_info",
        description = "Returns the definition of a Oblevik flow: arguments, variables and the " +
                "node graph (actions, transitions, conditions). Use when the discussed element " +
                "starts a flow via oblevik.flow(\"...\") or a matrix cell references one via \$w, " +
                "and you need to know what that flow does or returns.",
        inputSchema = JsonSchema(
            properties = mapOf(
                "code" to SchemaTypes.string(
                    "Flow code, exactly as referenced in the function body.",
                ),
            ),
            required = listOf("code"),
        ),
    )

    override fun execute(input: Map<String, Any?>, context: ToolContext): ToolExecutionResult {
        // A missing code yields the requiredParam result instead of falling back to the subject.
        val code = ElementToolSupport.stringArg(input, "code")
            ?: return ElementToolSupport.requiredParam("code")
        val flow = fetchFlow(code, context.subject?.profileCode)
        return ToolExecutionResult.Success(render(flow))
    }

    /**
     * Because bareCode strips first, "pricing", "FLOW:pricing" and "{FLOW}pricing" all pass the
     * same string to withPrefix. Stripping runs "{FLOW}" first, so "{FLOW}FLOW:x" becomes "x"
     * while "FLOW:{FLOW}x" keeps "{FLOW}x".
     */
    private fun fetchFlow(code: String, profileCode: String?): GetFlowResult =
        flowFacade.getFlow(
            GetFlowQuery(
                FlowPrefix.withPrefix(bareCode(code)),
                profileCode,
                false,
                null,
                null,
            ),
        )

    // Accepts codes with or without the "{FLOW}" or "FLOW:" prefix.
    private fun bareCode(code: String): String =
        code.removePrefix("{FLOW}").removePrefix("FLOW:")

    private fun render(flow: GetFlowResult): String = buildString {
        // The displayed code is stripped of its prefix too, so it matches what the agent would
        // pass back in.
        appendLine("Flow: ${bareCode(flow.code)}")
        // A blank description and empty or null tags are left out entirely.
        flow.description?.takeIf { it.isNotBlank() }?.let { appendLine("Description: $it") }
        flow.tags?.takeIf { it.isNotEmpty() }?.let { appendLine("Tags: ${it.joinToString(", ")}") }

        val body = flow.body
        // Without a body only the header lines are written.
        if (body == null) {
            appendLine("Flow has no body.")
            return@buildString
        }
        appendBody(body)
    }.trimEnd()

    private fun StringBuilder.appendBody(body: GetFlowResult.FlowBody) {
        appendArguments(body)
        appendVariables(body)
        appendNodes(body)
    }

    private fun StringBuilder.appendArguments(body: GetFlowResult.FlowBody) {
        // Only arguments may be null here; variables and nodes are used directly.
        val arguments = body.arguments.orEmpty()
        if (arguments.isEmpty()) return
        appendLine("Arguments:")
        arguments.forEach { appendLine("- ${it.name}: ${it.type}") }
    }

    private fun StringBuilder.appendVariables(body: GetFlowResult.FlowBody) {
        if (body.variables.isEmpty()) return
        appendLine("Variables (returned ones are the flow's output):")
        body.variables.forEach { variable ->
            val returned = if (variable.returned) " [returned]" else ""
            appendLine("- ${variable.name}: ${variable.type}$returned")
        }
    }

    private fun StringBuilder.appendNodes(body: GetFlowResult.FlowBody) {
        // The nodes header is written even when the flow has no nodes.
        appendLine("Nodes (start: ${body.startNodeId}):")
        body.nodes.take(MAX_NODES).forEach { node -> appendLine(renderNode(node)) }
        // Example: 73 nodes prints 50 node lines, then "… +23 more nodes".
        if (body.nodes.size > MAX_NODES) {
            appendLine("… +${body.nodes.size - MAX_NODES} more nodes")
        }
    }

    /**
     * Each part is added only when present. A link with a null target shows "?", and a blank
     * condition is omitted.
     */
    private fun renderNode(node: GetFlowResult.Node) = buildString {
        append("- ${node.id}")
        node.action?.let {
            append(" action=${it.type} label='${it.label}' value=${quoted(it.value)} -> var ${it.outputVariable}")
        }
        node.link?.let { link ->
            append(" link->${link.target ?: "?"}")
            link.conditionString?.takeIf { it.isNotBlank() }?.let { append(" if [$it]") }
        }
        node.defaultNextNode?.let { append(" next=$it") }
    }

    private fun quoted(value: String): String {
        // Example: a 250-character value becomes its first 200 characters plus "…", wrapped in
        // backticks. Labels are not shortened.
        val trimmed = if (value.length > MAX_ACTION_VALUE) value.take(MAX_ACTION_VALUE) + "…" else value
        return "`$trimmed`"
    }
}

/**
 * Caps the node lines per flow.
 */
private const val MAX_NODES = 50

/**
 * Caps the characters shown per action value.
 */
private const val MAX_ACTION_VALUE = 200
