/*
 * Validation result for one function; each message has a severity, text and a line number that
 * defaults to 0.
 */
package io.oblevik.studio.app.function.dto

data class ValidateFunctionResult(
        val messages: List<Message>
) {

    data class Message(
            val type: MessageType,
            val message: String,
            val lineNumber: Int = 0
    )

    enum class MessageType {
        ERROR, WARN, INFO
    }

}
