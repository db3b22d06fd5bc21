/*
 * Rejects creating a function whose code already exists, passing that code as parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class FunctionAlreadyExistsException(code: String) : StudioException(
    message = "Function with code: $code already exists!",
    messageCode = MessageCode.FUNCTION_ALREADY_EXISTS,
    parameters = arrayOf(code)
)
