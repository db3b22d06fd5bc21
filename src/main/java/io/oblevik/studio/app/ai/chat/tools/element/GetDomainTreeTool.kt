/*
 * Lists the domain configuration tree of the subject's profile as indented text. It fetches the
 * root nodes through the facade and walks them depth-first. A single RenderBudget is shared across
 * the whole walk and limits the total number of lines and the nesting depth. Because the
 * truncation flag is only set while rendering, the header is built after the body.
 */
package io.oblevik.studio.app.ai.chat.tools.element

import io.oblevik.studio.app.ai.chat.tools.AgentTool
import io.oblevik.studio.app.ai.chat.tools.JsonSchema
import io.oblevik.studio.app.ai.chat.tools.ToolContext
import io.oblevik.studio.app.ai.chat.tools.ToolDefinition
import io.oblevik.studio.app.ai.chat.tools.ToolExecutionResult
import io.oblevik.studio.app.domainconfiguration.DomainConfigurationFacade
import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationTreeQuery
import io.oblevik.studio.domain.ai.chat.ChatSubjectType
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationTreeNode

/**
 * Roots are at depth 0, so up to seven levels (0 through 6) can appear.
 */
private const val MAX_DEPTH = 6
/**
 * Total node lines across all roots, not per root.
 */
private const val MAX_NODES = 200

/**
 * Lists the domain configuration tree of the conversation's profile, so the agent can
 * verify element paths referenced by the code, the matrix or the user against the domain model.
 */
class GetDomainTreeTool(
    private val domainConfigurationFacade: DomainConfigurationFacade,
) : AgentTool {
    override val subjects: Set<ChatSubjectType> =
        setOf(ChatSubjectType.FUNCTION, ChatSubjectType.DECISION_TABLE)

    override val definition = ToolDefinition(
        name = "get_domain_tree",
        description = "Returns the domain configuration tree of the conversation's profile — the " +
            "element paths navigated with domain.get(profile, \"/PATH\") and " +
            "element.getAll(\"COLLECTION\"). Use to verify that a domain path referenced in the " +
            "code, matrix or by the user actually exists. For attribute values of one element " +
            "use get_domain_element instead.",
        inputSchema = JsonSchema(),
    )

    override fun execute(input: Map<String, Any?>, context: ToolContext): ToolExecutionResult {
        val profileCode = context.subject?.profileCode
            ?: return ElementToolSupport.missingProfile("the domain tree cannot be listed")

        val roots = fetchRoots(profileCode)
        return ToolExecutionResult.Success(renderTree(roots, profileCode))
    }

    private fun fetchRoots(profileCode: String): List<DomainConfigurationTreeNode> =
        domainConfigurationFacade.getDomainConfigurationTree(
            GetDomainConfigurationTreeQuery(profileCode = profileCode),
        ).nodes

    private fun renderTree(roots: List<DomainConfigurationTreeNode>, profileCode: String): String {
        // An empty domain returns a single sentence with no header.
        if (roots.isEmpty()) return "Domain of profile $profileCode is empty."
        val budget = RenderBudget()
        // Sharing one budget across roots means early roots can use up the cap and leave later
        // roots with no lines.
        val body = roots.joinToString("\n") { render(it, depth = 0, budget = budget) }.trimEnd()
        // The header is composed last so it can report whether any node was cut.
        return "${header(profileCode, budget)}\n$body"
    }

    private fun header(profileCode: String, budget: RenderBudget): String {
        val cap = when {
            budget.truncated -> " (truncated to $MAX_NODES nodes / depth $MAX_DEPTH)"
            else -> ""
        }
        return "Domain tree of profile $profileCode$cap:"
    }

    private fun render(
        node: DomainConfigurationTreeNode,
        depth: Int,
        budget: RenderBudget,
    ): String {
        // A refused node is dropped together with its whole subtree. Later siblings are still
        // checked, but are refused too once the count cap is hit; a node that is only too deep
        // does not stop its shallower siblings.
        if (!budget.canEmitAt(depth)) {
            budget.truncated = true
            return ""
        }
        // The node is counted before its children are visited, so a parent always appears above
        // its descendants.
        budget.emitted++
        val name = node.name.takeIf { it.isNotBlank() && it != node.code }?.let { " ($it)" }.orEmpty()
        // Two spaces per level, e.g. depth 2 gives "    - /PATH (Name) [type]", with the type name
        // lowercased.
        val self = "${"  ".repeat(depth)}- ${node.fullPath}$name [${node.type.name.lowercase()}]"
        val renderedChildren = node.children
            .asSequence()
            .map { render(it, depth + 1, budget) }
            .filter { it.isNotEmpty() }
            .joinToString("\n")
        return if (renderedChildren.isEmpty()) self else "$self\n$renderedChildren"
    }

    /** Caps the rendering so a wide or deep domain cannot blow up the tool result. */
    private class RenderBudget {
        var emitted = 0
        var truncated = false

        /**
         * With 199 lines emitted one more is allowed; at 200 every further node is refused.
         */
        fun canEmitAt(depth: Int): Boolean = depth <= MAX_DEPTH && emitted < MAX_NODES
    }
}
