/*
 * Contract for a tool: its definition, the chat subject types it serves, and execution.
 */
package io.oblevik.studio.app.ai.chat.tools

import io.oblevik.studio.domain.ai.chat.ChatSubjectType

interface AgentTool {
  val definition: ToolDefinition
  val subjects: Set<ChatSubjectType>

  fun execute(input: Map<String, Any?>, context: ToolContext): ToolExecutionResult
}
