package io.oblevik.studio.app.ai.chat

import io.oblevik.studio.app.ai.chat.usecases.AgentEvent
import io.oblevik.studio.app.ai.chat.usecases.ChatTurnCommand
import io.oblevik.studio.app.ai.chat.usecases.RunAgentLoopUseCase

/**
 * Default implementation of [ChatFacade] that delegates to the [RunAgentLoopUseCase].
 *
 * This adapter provides a clean API boundary between the inbound layer and the
 * internal use case implementation, fully decoupling the two layers.
 *
 * @property runAgentLoopUseCase Use case handling the agent conversation loop
 */
class DefaultChatFacade(
    private val runAgentLoopUseCase: RunAgentLoopUseCase
) : ChatFacade {

    /**
     * Executes the chat agent loop by delegating to the use case.
     *
     * @param command Command containing conversation and message details
     * @param onEvent Callback invoked for each event during execution
     */
    override fun runAgentLoop(command: ChatTurnCommand, onEvent: (AgentEvent) -> Unit) {
        // Exceptions from the use case reach the caller unchanged, and events are passed straight
        // to onEvent.
        runAgentLoopUseCase.execute(command, onEvent)
    }
}
