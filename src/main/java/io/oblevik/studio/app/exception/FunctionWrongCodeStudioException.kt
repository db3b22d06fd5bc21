/*
 * Signals an illegal character in a function code: the message names the code, while maxLength is
 * the only parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class FunctionWrongCodeStudioException(code: String, maxLength: Int) : StudioException(
    message = "Illegal character in function code $code.",
    messageCode = MessageCode.FUNCTION_WRONG_CODE,
    parameters = arrayOf(maxLength)
)
