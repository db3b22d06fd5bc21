/*
 * Exposes a chat-agent tool that loads every user-defined type from GetUserDefinedTypePort on each
 * call and renders either a list of all dictionaries or the values of one. execute first returns a
 * plain success message when no dictionaries exist, then branches on the optional "code" argument.
 * Without a code, renderAll lists each dictionary's code and value count. With a code, renderOne
 * finds the dictionary and renderValues prints its values. Two file-level caps bound the output,
 * and each rendering adds "showing X of Y" when a cap cuts the list.
 */
package io.oblevik.studio.app.ai.chat.tools.element

import io.oblevik.studio.app.ai.chat.tools.AgentTool
import io.oblevik.studio.app.ai.chat.tools.JsonSchema
import io.oblevik.studio.app.ai.chat.tools.SchemaTypes
import io.oblevik.studio.app.ai.chat.tools.ToolContext
import io.oblevik.studio.app.ai.chat.tools.ToolDefinition
import io.oblevik.studio.app.ai.chat.tools.ToolExecutionResult
import io.oblevik.studio.app.dictionary.out.GetUserDefinedTypePort
import io.oblevik.studio.domain.ai.chat.ChatSubjectType
import io.oblevik.studio.domain.dictionary.UserDefinedType

/**
 * Returns the allowed values of a dictionary (user-defined type) — the value set of a
 * decision-table column or domain attribute typed with a dictionary.
 */
class GetDictionaryValuesTool(
    private val getUserDefinedTypePort: GetUserDefinedTypePort,
) : AgentTool {

    override val subjects = setOf(ChatSubjectType.FUNCTION, ChatSubjectType.DECISION_TABLE)

    override val definition = ToolDefinition(
        name = "get_dictionary_values",
        description = "Returns the allowed values of a dictionary (user-defined type) — the " +
                "value set of a decision-table column or domain attribute typed with that " +
                "dictionary. Use for questions like \"what values can X take\" when X is " +
                "dictionary-typed. Omit `code` to list all dictionaries.",
        inputSchema = JsonSchema(
            properties = mapOf(
                "code" to SchemaTypes.string(
                    "Dictionary code. Omit to list all dictionaries with value counts."
                ),
            )
        ),
    )

    override fun execute(input: Map<String, Any?>, context: ToolContext): ToolExecutionResult {
        // The full list is fetched even when one code is requested, so the lookup and the error's
        // list of available codes come from the same fetch.
        val all = getUserDefinedTypePort.handle().userDefinedTypes
        // This check runs before the argument is read, so an unknown code against an empty catalog
        // still yields this success message rather than INVALID_INPUT.
        if (all.isEmpty()) return ToolExecutionResult.Success("No dictionaries defined.")

        val code = ElementToolSupport.stringArg(input, "code") ?: return ToolExecutionResult.Success(renderAll(all))
        return renderOne(all, code)
    }

    private fun renderAll(all: List<UserDefinedType>): String {
        val shown = all.take(MAX_LISTED_DICTIONARIES)
        // Example: with 70 dictionaries, 50 are shown and the header reads "Dictionaries (showing
        // 50 of 70) (pass code for values):".
        val truncation = if (shown.size < all.size) " (showing ${shown.size} of ${all.size})" else ""
        return shown.joinToString("\n", prefix = "Dictionaries$truncation (pass code for values):\n") { ud ->
            "- ${ud.code} (${ud.values.size} values)"
        }
    }

    private fun renderOne(all: List<UserDefinedType>, code: String): ToolExecutionResult {
        // The match is exact and case-sensitive, and the first match wins if codes repeat. On a
        // miss, the error lists every code without the listing cap, so the model can retry with a
        // valid one.
        val ud = all.firstOrNull { it.code == code }
            ?: return ToolExecutionResult.Error(
                "Unknown dictionary: $code. Available: ${all.joinToString { it.code }}",
                "INVALID_INPUT",
            )
        return ToolExecutionResult.Success(renderValues(ud))
    }

    private fun renderValues(userDefinedType: UserDefinedType): String {
        val shown = userDefinedType.values.take(MAX_VALUES)
        val truncation = if (shown.size < userDefinedType.values.size) {
            " (showing ${shown.size} of ${userDefinedType.values.size})"
        } else ""
        // Each value is printed through its string template form. Example: a dictionary with 250
        // values prints the first 200 under "(showing 200 of 250)". With no values at all, only
        // the header line and its newline remain.
        return "Dictionary ${userDefinedType.code}$truncation:\n" + shown.joinToString("\n") { "- $it" }
    }
}

/**
 * The first cap limits the dictionaries named in the overview list, and the second limits the
 * values printed for one dictionary.
 */
private const val MAX_LISTED_DICTIONARIES = 50
private const val MAX_VALUES = 200
