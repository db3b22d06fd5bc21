/*
 * Declares one agent-loop entry point taking a turn command and an AgentEvent callback.
 */
package io.oblevik.studio.app.ai.chat

import io.oblevik.studio.app.ai.chat.usecases.AgentEvent
import io.oblevik.studio.app.ai.chat.usecases.ChatTurnCommand

interface ChatFacade {
    fun runAgentLoop(
        command: ChatTurnCommand,
        onEvent: (AgentEvent) -> Unit
    )
}
