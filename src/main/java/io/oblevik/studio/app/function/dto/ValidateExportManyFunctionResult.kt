/*
 * Groups validation results for several functions at once: each Details entry ties one function
 * code to its own list of severity-tagged messages.
 */
package io.oblevik.studio.app.function.dto

data class ValidateExportManyFunctionResult(
        val details: List<Details>
) {

    data class Details(
            val code: String,
            val messages: List<Message>
    )

    data class Message(
            val type: MessageType,
            val message: String
    )

    enum class MessageType {
        ERROR, WARN, INFO
    }

}
