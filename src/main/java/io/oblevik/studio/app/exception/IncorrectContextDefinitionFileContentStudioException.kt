/*
 * Wraps a failure to read a context definition file, keeping the original throwable as the cause
 * and passing an empty parameter array.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class IncorrectContextDefinitionFileContentStudioException(exception: Throwable) : StudioException(
    message = "Incorrect content of the context definition file!",
    messageCode = MessageCode.INCORRECT_CONTEXT_DEFINITION_FILE_CONTENT,
    parameters = arrayOf(),
    cause = exception,
)
