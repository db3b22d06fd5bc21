package io.oblevik.studio.app.ai.chat.tools

/**
 * Result of tool execution
 *
 * Represents the outcome of executing a tool call.
 */
sealed class ToolExecutionResult {

    /**
     * Successful tool execution
     *
     * @property message Human-readable success message
     * @property data Optional structured result data
     */
    data class Success(
        val message: String,
        val data: Any? = null
    ) : ToolExecutionResult()

    /**
     * Failed tool execution
     *
     * @property message Human-readable error message
     * @property errorCode Error code, "EXECUTION_ERROR" by default
     */
    data class Error(
        val message: String,
        val errorCode: String = "EXECUTION_ERROR"
    ) : ToolExecutionResult()

    /**
     * Convert result to message content
     */
    fun toMessage(): String = when (this) {
        is Success -> message
        is Error -> "Error: $message"
    }
}
