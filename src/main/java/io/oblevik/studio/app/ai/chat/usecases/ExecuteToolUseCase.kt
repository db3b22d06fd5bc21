/*
 * Parses the arguments first, and only a JSON object or blank text reaches the registry, whose
 * outcome ToolResultPayload.from converts.
 */
package io.oblevik.studio.app.ai.chat.usecases

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.ai.chat.tools.AgentTool
import io.oblevik.studio.app.ai.chat.tools.AgentToolRegistry
import io.oblevik.studio.app.ai.chat.tools.ToolContext
import tools.jackson.databind.ObjectMapper
import tools.jackson.module.kotlin.readValue

/**
 * Runs one tool call the model asked for: reads its raw JSON arguments and hands them to the
 * [AgentToolRegistry], which picks the tool among [tools] and catches its failures.
 */
class ExecuteToolUseCase(
    private val agentToolRegistry: AgentToolRegistry,
    private val objectMapper: ObjectMapper,
) {

    private companion object {
        private val logger = KotlinLogging.logger {}
    }

    fun execute(
        toolName: String,
        argumentsJson: String,
        context: ToolContext,
        tools: List<AgentTool>,
    ): ToolResultPayload {
        // E.g. [1,2] or plain text gives an INVALID_INPUT error that quotes the raw arguments, and
        // no tool runs.
        val input = parseArguments(argumentsJson)
            ?: return ToolResultPayload.Error("Tool arguments are not a JSON object: $argumentsJson", "INVALID_INPUT")
        return ToolResultPayload.from(agentToolRegistry.execute(toolName, input, context, tools))
    }

    /** Blank arguments mean no arguments; anything but a JSON object gives null. */
    private fun parseArguments(argumentsJson: String): Map<String, Any?>? {
        // A tool called with no arguments runs with an empty map.
        if (argumentsJson.isBlank()) return emptyMap()
        // The parse error is logged as a warning and then dropped in favour of null.
        return runCatching { objectMapper.readValue<Map<String, Any?>>(argumentsJson) }
            .onFailure { logger.warn { "Unreadable tool arguments: ${it.message}" } }
            .getOrNull()
    }
}
