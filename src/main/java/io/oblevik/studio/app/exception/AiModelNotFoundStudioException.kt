/*
 * Not-found error for an AI model looked up by decision table code, which is its sole message
 * parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class AiModelNotFoundStudioException(code: String): StudioResourceNotFoundException(
    message = "AI model with decision table code: $code does not exist",
    messageCode = MessageCode.AI_MODEL_SOURCE_NOT_FOUND,
    parameters = arrayOf(code)
)
