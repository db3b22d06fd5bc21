package io.oblevik.studio.app.ai.chat.tools

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Tool definition for AI function calling
 *
 * Represents a tool that can be called by the model during conversation execution.
 * The input schema is serialized as "input_schema".
 *
 * @property name Unique identifier for the tool
 * @property description Human-readable description of what the tool does
 * @property inputSchema JSON Schema defining the tool's input parameters
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
data class ToolDefinition(
    val name: String,
    val description: String,
    @JsonProperty("input_schema") val inputSchema: JsonSchema
) {
    /**
     * Convert to Gemini function definition format
     *
     * Gemini uses a flat structure with a "parameters" field instead of "input_schema":
     * {
     *   "name": "tool_name",
     *   "description": "...",
     *   "parameters": { ... }
     * }
     */
    fun toGeminiFormat(): Map<String, Any> {
        // Gemini takes the schema map directly under "parameters", with no wrapper around name and
        // description.
        return mapOf(
            "name" to name,
            "description" to description,
            "parameters" to inputSchema.toMap()
        )
    }

    /**
     * Convert to OpenAI tool definition format
     *
     * OpenAI uses a nested structure with a "type": "function" wrapper:
     * {
     *   "type": "function",
     *   "function": {
     *     "name": "tool_name",
     *     "description": "...",
     *     "parameters": { ... }
     *   }
     * }
     */
    fun toOpenAiFormat(): Map<String, Any> {
        // Holds the same name, description and schema map as the Gemini form, nested under
        // "function" beside a fixed "type" of "function".
        return mapOf(
            "type" to "function",
            "function" to mapOf(
                "name" to name,
                "description" to description,
                "parameters" to inputSchema.toMap()
            )
        )
    }

    /**
     * Convert to OpenAI format using the compact schema representation
     */
    fun toOpenAiFormatCompact(): Map<String, Any> {
        // Differs from toOpenAiFormat only in building the parameters with toMapCompact; each call
        // returns a freshly built map.
        return mapOf(
            "type" to "function",
            "function" to mapOf(
                "name" to name,
                "description" to description,
                "parameters" to inputSchema.toMapCompact()
            )
        )
    }
}
