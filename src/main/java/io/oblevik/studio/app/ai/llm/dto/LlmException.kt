package io.oblevik.studio.app.ai.llm.dto

/**
 * A failed exchange with the LLM provider, or an answer the caller cannot use.
 */
class LlmException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
