/*
 * Turns a tool execution outcome into a payload with a fixed status string, success or error, plus
 * the message and either the data or an error code.
 */
package io.oblevik.studio.app.ai.chat.usecases

import io.oblevik.studio.app.ai.chat.tools.ToolExecutionResult

sealed class ToolResultPayload(val status: String, open val message: String) {
    data class Success(override val message: String, val data: Any?) : ToolResultPayload(STATUS_SUCCESS, message)
    data class Error(override val message: String, val errorCode: String) : ToolResultPayload(STATUS_ERROR, message)

    companion object {
        private const val STATUS_SUCCESS = "success"
        private const val STATUS_ERROR = "error"

        /**
         * The when has no else branch, so adding a ToolExecutionResult variant stops this from
         * compiling until the new variant is mapped here.
         */
        fun from(result: ToolExecutionResult): ToolResultPayload =
                when (result) {
                    is ToolExecutionResult.Success -> Success(result.message, result.data)
                    is ToolExecutionResult.Error -> Error(result.message, result.errorCode)
                }
    }
}
