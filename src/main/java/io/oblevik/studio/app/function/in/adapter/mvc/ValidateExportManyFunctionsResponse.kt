/*
 * Converts a ValidateExportManyFunctionResult into a response by copying each detail's code and
 * mapping its messages one to one, keeping list order.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

import io.oblevik.studio.app.function.dto.ValidateExportManyFunctionResult

data class ValidateExportManyFunctionsResponse(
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

    enum class MessageType { ERROR, WARN, INFO }

    companion object {
        fun from(results: ValidateExportManyFunctionResult): ValidateExportManyFunctionsResponse {
            val list = results.details.map { details ->
                Details(
                    details.code,
                    details.messages.map {
                        // The type is matched by constant name, so valueOf throws
                        // IllegalArgumentException if the source type's name is not ERROR, WARN or
                        // INFO.
                        Message(
                            MessageType.valueOf(it.type.name),
                            it.message
                        )
                    }
                )
            }
            return ValidateExportManyFunctionsResponse(list)
        }
    }

}
