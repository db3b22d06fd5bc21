/*
 * Maps a ValidateFunctionResult to a response, copying each message's type by name, its text and
 * its line number in order.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

import io.oblevik.studio.app.function.dto.ValidateFunctionResult

data class ValidateFunctionResponse(
    val messages: List<Message>
) {

    data class Message(
        val type: MessageType,
        val message: String,
        val lineNumber: Int = 0
    )

    enum class MessageType { ERROR, WARN, INFO }

    companion object {
        fun from(result: ValidateFunctionResult): ValidateFunctionResponse {
            return ValidateFunctionResponse(
                result.messages.map {
                    // valueOf throws IllegalArgumentException when the source type name is not
                    // ERROR, WARN or INFO; the lineNumber default of 0 is unused here because the
                    // value is always passed.
                    Message(
                        MessageType.valueOf(it.type.name),
                        it.message,
                        it.lineNumber
                    )
                }
            )
        }
    }

}
