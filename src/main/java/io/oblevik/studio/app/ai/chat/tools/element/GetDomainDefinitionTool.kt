/*
 * Exposes a chat-agent tool that reads the domain types of the conversation subject's profile
 * through DomainFacade. It renders them as text giving the exact codes for element.getAttrXxx and
 * element.getAll calls. execute needs a profile code from the subject, fetches the types once and
 * reports a profile with none as a success. render then picks one of two views: a
 * one-line-per-type summary when typeCode is omitted, or a detailed view of the type whose code
 * matches exactly. An unknown typeCode gets INVALID_INPUT with the available codes. The detailed
 * view caps the number of attributes but lists every child collection.
 */
package io.oblevik.studio.app.ai.chat.tools.element

import io.oblevik.studio.app.ai.chat.tools.AgentTool
import io.oblevik.studio.app.ai.chat.tools.JsonSchema
import io.oblevik.studio.app.ai.chat.tools.SchemaTypes
import io.oblevik.studio.app.ai.chat.tools.ToolContext
import io.oblevik.studio.app.ai.chat.tools.ToolDefinition
import io.oblevik.studio.app.ai.chat.tools.ToolExecutionResult
import io.oblevik.studio.app.hdomain.dto.GetDomainDefinitionQuery
import io.oblevik.studio.app.hdomain.dto.GetDomainDefinitionResult.DomainType
import io.oblevik.studio.app.hdomain.usecases.DomainFacade
import io.oblevik.studio.domain.ai.chat.ChatSubjectType

/**
 * Returns the domain definition of the conversation's profile: domain types with their
 * attributes and child collections — exact codes for `element.getAttrXxx(...)` and
 * `element.getAll(...)`.
 */
class GetDomainDefinitionTool(
    private val domainFacade: DomainFacade,
) : AgentTool {

    override val subjects = setOf(ChatSubjectType.FUNCTION, ChatSubjectType.DECISION_TABLE)

    override val definition = ToolDefinition(
        name = "get_domain_definition",
        description = "Returns the domain definition (domain types) of the conversation's " +
                "profile: exact attribute codes (case-sensitive!) for " +
                "element.getAttrXxx(\"NAME\", ctx) and child collection codes for " +
                "element.getAll(\"COLLECTION\"). Pass `typeCode` for one type with attribute " +
                "details; omit it for a compact list of all types.",
        inputSchema = JsonSchema(
            properties = mapOf(
                "typeCode" to SchemaTypes.string(
                    "Domain type code. Omit to list all types compactly."
                ),
            )
        ),
    )

    override fun execute(input: Map<String, Any?>, context: ToolContext): ToolExecutionResult {
        // If there is no subject or no profile code, execute returns the missing-profile result
        // before any fetch, because the query cannot be scoped without a profile.
        val profileCode = context.subject?.profileCode
            ?: return ElementToolSupport.missingProfile("domain types cannot be listed")
        val types = fetchTypes(profileCode)
        // An empty profile is reported as a success, so the model gets an answer rather than an
        // error.
        if (types.isEmpty()) return ToolExecutionResult.Success("Profile $profileCode has no domain types.")

        return render(types, ElementToolSupport.stringArg(input, "typeCode"))
    }

    private fun fetchTypes(profileCode: String): List<DomainType> =
        domainFacade.getDomainDefinition(GetDomainDefinitionQuery(profileCode)).domainTypes

    private fun render(types: List<DomainType>, typeCode: String?): ToolExecutionResult {
        // A null typeCode selects the compact listing of all types.
        if (typeCode == null) return ToolExecutionResult.Success(renderAllCompact(types))

        // The lookup uses plain equality, so type codes are case-sensitive as the tool description
        // warns, and the first match wins if codes repeat.
        val type = types.firstOrNull { it.code == typeCode }
            ?: return ToolExecutionResult.Error(
                "Unknown domain type: $typeCode. Available: ${types.joinToString { it.code }}",
                "INVALID_INPUT",
            )
        return ToolExecutionResult.Success(renderOne(type))
    }

    private fun renderAllCompact(types: List<DomainType>): String =
        types.joinToString("\n", prefix = "Domain types (pass typeCode for attribute details):\n") { type ->
            buildString {
                // The name is shown only when it adds something: a blank name, or one equal to the
                // code, is dropped. Example: code "Policy" with name "Insurance policy" prints "-
                // Policy (Insurance policy)", while name "Policy" prints "- Policy".
                val name = type.name.takeIf { it.isNotBlank() && it != type.code }
                append("- ${type.code}")
                if (name != null) append(" ($name)")
                if (type.root) append(" [root]")
                // The compact view gives only the attribute count; getting the attribute codes
                // requires a second call with typeCode.
                if (type.attributes.isNotEmpty()) append(" attrs: ${type.attributes.size}")
                if (type.components.isNotEmpty()) {
                    // Example line: "- Policy [root] attrs: 12 children: coverages -> Coverage".
                    append(" children: " + type.components.joinToString { "${it.code} -> ${it.typeCode}" })
                }
            }
        }

    /**
     * Each section ends with appendLine, so the final trimEnd strips the trailing newline from the
     * result.
     */
    private fun renderOne(type: DomainType): String = buildString {
        appendLine("Domain type: ${type.code}${if (type.root) " [root]" else ""}")
        // A null or blank description leaves out the Description line entirely.
        type.description?.takeIf { it.isNotBlank() }?.let { appendLine("Description: $it") }

        if (type.attributes.isNotEmpty()) {
            appendLine("Attributes (exact codes for element.getAttrXxx):")
            // Example: a type with 95 attributes prints 80 attribute lines followed by "… +15 more
            // attributes".
            for (attr in type.attributes.take(MAX_ATTRIBUTES_PER_TYPE)) {
                append("- ${attr.code}")
                attr.description?.takeIf { it.isNotBlank() }?.let { append(" — $it") }
                appendLine()
            }
            if (type.attributes.size > MAX_ATTRIBUTES_PER_TYPE) {
                appendLine("… +${type.attributes.size - MAX_ATTRIBUTES_PER_TYPE} more attributes")
            }
        }

        if (type.components.isNotEmpty()) {
            appendLine("Child collections (codes for element.getAll):")
            // Child collections have no cap, unlike attributes.
            for (comp in type.components) {
                appendLine("- ${comp.code} -> ${comp.typeCode}")
            }
        }
    }.trimEnd()
}

/**
 * This caps only the attribute lines in the single-type view; the compact view shows just a count.
 */
private const val MAX_ATTRIBUTES_PER_TYPE = 80
