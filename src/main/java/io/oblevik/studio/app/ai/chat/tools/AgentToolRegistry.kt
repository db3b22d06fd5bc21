/*
 * Dispatches a tool call by name to the tool list supplied with each call. It turns a thrown
 * exception or an unmatched name into a ToolExecutionResult.Error with a code. The registry keeps
 * no tool state; only its logger is shared.
 */
package io.oblevik.studio.app.ai.chat.tools

import io.github.oshai.kotlinlogging.KotlinLogging

class AgentToolRegistry {
  private val logger = KotlinLogging.logger {}

  fun execute(
    toolName: String,
    input: Map<String, Any?>,
    context: ToolContext,
    tools: List<AgentTool>,
  ): ToolExecutionResult {
    // Matching is by exact definition name; if several tools share a name, the first in list order
    // wins.
    val tool = tools.firstOrNull { it.definition.name == toolName }
    return tool?.let { executeCatching(it, input, context) }
      ?: unknownTool(toolName, tools)
  }

  private fun executeCatching(
    tool: AgentTool,
    input: Map<String, Any?>,
    context: ToolContext,
  ): ToolExecutionResult {
    val name = tool.definition.name
    logger.debug { "Executing tool '$name' via ${tool::class.simpleName}" }
    // runCatching catches every Throwable, so a tool failure comes back as an Error instead of
    // propagating to the caller.
    return runCatching { tool.execute(input, context) }
      .getOrElse { failure(name, it) }
  }

  private fun failure(toolName: String, exception: Throwable): ToolExecutionResult.Error {
    logFailure(toolName, exception)
    // A null exception message appears as "null" in the text, by Kotlin string templating.
    return ToolExecutionResult.Error("Tool execution failed: ${exception.message}", "EXECUTION_ERROR")
  }

  private fun logFailure(toolName: String, exception: Throwable) {
    // IllegalArgumentException is treated as bad input and logged at warn without a stack trace;
    // anything else is logged at error with it.
    when (exception) {
      is IllegalArgumentException -> logger.warn { "Tool '$toolName' rejected invalid input: ${exception.message}" }
      else -> logger.error(exception) { "Tool execution failed: $toolName" }
    }
  }

  private fun unknownTool(toolName: String, tools: List<AgentTool>): ToolExecutionResult.Error {
    // The message lists the available names so the caller can pick a valid tool; with an empty
    // list nothing follows that colon.
    return ToolExecutionResult.Error(
      "Unknown tool: $toolName. Available tools: ${tools.joinToString { it.definition.name }}",
      "UNKNOWN_TOOL",
    )
  }
}
