/*
 * One instance is passed through the loop. Its messages list and fullResponse are mutable and
 * shared by reference with every holder.
 */
package io.oblevik.studio.app.ai.chat.usecases

import io.oblevik.studio.app.ai.chat.tools.AgentTool
import io.oblevik.studio.app.ai.chat.tools.ToolContext
import io.oblevik.studio.app.ai.chat.tools.ToolDefinition
import io.oblevik.studio.app.ai.llm.dto.LlmChatMessage
import io.oblevik.studio.domain.ai.llm.LlmModel

/**
 * The state of one chat turn while the agent loop runs: the messages sent to the model, the tools
 * it may call, and the text streamed so far.
 */
class LoopContext(
    val conversationId: String,
    val owner: String,
    val model: LlmModel,
    val messages: MutableList<LlmChatMessage>,
    val tools: List<AgentTool>,
    val toolDefinitions: List<ToolDefinition>,
    val toolContext: ToolContext,
    val onEvent: (AgentEvent) -> Unit,
    val fullResponse: StringBuilder = StringBuilder(),
) {
    /**
     * Counts retries after empty model replies in this turn, starting at zero for each new
     * context.
     */
    var emptyResponseRetries = 0
}
