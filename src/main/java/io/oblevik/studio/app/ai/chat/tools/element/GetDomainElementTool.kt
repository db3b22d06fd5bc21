/*
 * Renders one domain element as plain text for the chat agent. The path comes from the tool input
 * and the profile from the conversation subject. If either is missing, execution stops with the
 * matching ElementToolSupport result and nothing is fetched. Otherwise the element details are
 * loaded through the facade and rendered in a fixed order: header lines, then attributes (capped),
 * then child collections. The finished text is trimmed so it does not end with a newline.
 */
package io.oblevik.studio.app.ai.chat.tools.element

import io.oblevik.studio.app.ai.chat.tools.AgentTool
import io.oblevik.studio.app.ai.chat.tools.JsonSchema
import io.oblevik.studio.app.ai.chat.tools.SchemaTypes
import io.oblevik.studio.app.ai.chat.tools.ToolContext
import io.oblevik.studio.app.ai.chat.tools.ToolDefinition
import io.oblevik.studio.app.ai.chat.tools.ToolExecutionResult
import io.oblevik.studio.app.domainconfiguration.DomainConfigurationFacade
import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationElementDetailsQuery
import io.oblevik.studio.domain.ai.chat.ChatSubjectType
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationElementDetails
import io.oblevik.studio.domain.hdomain.DomainAttributeValueType

/**
 * Caps the combined count of static and dynamic attribute lines; for example, 95 attributes give
 * 80 lines plus "… +15 more attributes".
 */
private const val MAX_ATTRIBUTES = 80

/**
 * Returns one domain element with its attribute values. A typed
 * [io.oblevik.studio.domain.hdomain.DomainAttributeValueType] value is a reference the developer's
 * code reads with `element.getAttrXxx("CODE", ctx)`, so it must be followed in the matching tool
 * (`get_function_source`, `get_decision_table_info`).
 */
class GetDomainElementTool(
    private val domainConfigurationFacade: DomainConfigurationFacade,
) : AgentTool {
    override val subjects: Set<ChatSubjectType> =
        setOf(ChatSubjectType.FUNCTION, ChatSubjectType.DECISION_TABLE)

    override val definition = ToolDefinition(
        name = "get_domain_element",
        description = "Returns one domain element with its attribute values — read with " +
            "element.getAttrXxx(\"NAME\", ctx) after domain.get(profile, \"/PATH\"). " +
            "Attribute values may be references: [PARAMETER] = decision table code (follow " +
            "with get_decision_table_info), [FUNCTION]/[UTIL_FUNCTION] = function code " +
            "(get_function_source), [FLOW] = flow code (get_flow_info). " +
            "Find valid paths with get_domain_tree first.",
        inputSchema = JsonSchema(
            properties = mapOf(
                "path" to SchemaTypes.string(
                    "Full element path from the domain tree, e.g. \"/PRODUCTS[MOTOR]\".",
                ),
            ),
            required = listOf("path"),
        ),
    )

    override fun execute(input: Map<String, Any?>, context: ToolContext): ToolExecutionResult {
        // Without a path the tool returns the required-parameter result instead of querying.
        val path = ElementToolSupport.stringArg(input, "path")
            ?: return ElementToolSupport.requiredParam("path")
        // The profile comes from the chat subject, not from the input, so a conversation without a
        // subject or profile cannot read any element.
        val profileCode = context.subject?.profileCode
            ?: return ElementToolSupport.missingProfile("domain elements cannot be read")

        val element = fetchElement(path, profileCode)
        return ToolExecutionResult.Success(render(element))
    }

    /**
     * Only path and profile vary; the remaining query fields are always passed as false, null and
     * null.
     */
    private fun fetchElement(path: String, profileCode: String): DomainConfigurationElementDetails =
        domainConfigurationFacade.getDomainConfigurationElementDetails(
            GetDomainConfigurationElementDetailsQuery(path, profileCode, false, null, null),
        )

    private fun render(element: DomainConfigurationElementDetails): String = buildString {
        appendLine("Element: ${element.path}")
        // The name is printed only when it adds something, so it is skipped when blank or
        // identical to the code.
        element.name.takeIf { it.isNotBlank() && it != element.code }
            ?.let { appendLine("Name: $it") }
        element.description
            ?.takeIf { it.isNotBlank() }
            ?.let { appendLine("Description: $it") }
        element.typeNature?.let { appendLine("Type: $it") }
        if (element.tags.isNotEmpty()) appendLine("Tags: ${element.tags.joinToString(", ")}")

        appendAttributes(element)
        appendCollections(element)
    }.trimEnd()

    private fun StringBuilder.appendAttributes(element: DomainConfigurationElementDetails) {
        val rendered = buildList {
            // Static attributes fall back to their default when no value is set, while dynamic
            // ones have none. Static attributes are listed first, so truncation cuts dynamic
            // attributes before static ones.
            element.attributes.mapTo(this) { Rendered(it.code, it.value ?: it.defaultValue) }
            element.dynamicAttributes.mapTo(this) { Rendered(it.code, it.value) }
        }
        // An element with no attributes gets no attributes heading at all.
        if (rendered.isEmpty()) return
        appendLine("Attributes (read with element.getAttrXxx(\"CODE\", ctx); typed values are references):")
        rendered.take(MAX_ATTRIBUTES).forEach { appendLine(it.render()) }
        if (rendered.size > MAX_ATTRIBUTES) {
            appendLine("… +${rendered.size - MAX_ATTRIBUTES} more attributes")
        }
    }

    private fun StringBuilder.appendCollections(element: DomainConfigurationElementDetails) {
        // As with attributes, the heading is written only when at least one collection exists.
        if (element.collections.isEmpty()) return
        appendLine("Child collections (iterate with element.getAll(\"CODE\")):")
        element.collections.forEach { collection ->
            appendLine("- ${collection.code} (${collection.childrenCount} elements)")
        }
    }

    /**
     * One attribute value: the code, the resolved value and, for typed values,
     * the reference kind that tells the agent which tool to follow.
     */
    private data class Rendered(
        val code: String,
        val attributeValue: DomainConfigurationElementDetails.AttributeValue?,
    ) {
        fun render(): String = buildString {
            // Both a missing attribute value and a null inner value print as "(not set)".
            val value = attributeValue?.value ?: "(not set)"
            append("- $code = $value")
            // Literal values print bare; any other type is appended in brackets, e.g. "- CODE =
            // value [FUNCTION]", marking a reference to follow.
            attributeValue?.type
                ?.takeIf { it != DomainAttributeValueType.LITERAL }
                ?.let { append(" [$it]") }
        }
    }
}
