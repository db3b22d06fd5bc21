/*
 * Outbound port to a language model: chat returns the whole reply as one string, while
 * streamChatWithTools passes pieces to a callback.
 */
package io.oblevik.studio.app.ai.llm.out.port

import io.oblevik.studio.app.ai.llm.dto.LlmChatMessage
import io.oblevik.studio.app.ai.llm.dto.LlmOptions
import io.oblevik.studio.app.ai.llm.dto.StreamChunk
import io.oblevik.studio.domain.ai.llm.LlmModel

interface LlmAdapterPort {
    fun chat(messages: List<LlmChatMessage>, model: LlmModel, options: LlmOptions = LlmOptions()): String
    /**
     * Returns Unit, so output reaches the caller only through onChunk, which comes last so callers
     * can pass it as a trailing lambda.
     */
    fun streamChatWithTools(
        messages: List<LlmChatMessage>,
        model: LlmModel,
        options: LlmOptions = LlmOptions(),
        tools: List<Any>? = null,
        onChunk: (StreamChunk) -> Unit
    )
}
