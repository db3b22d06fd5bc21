/*
 * Wrong function code error; the code goes into the message, and only maxLength is passed as
 * parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class FunctionCodeExceedsMaxLengthStudioException(code: String, maxLength: Int) : StudioException(
    message = "Illegal character in function code $code.",
    messageCode = MessageCode.FUNCTION_WRONG_CODE,
    parameters = arrayOf(maxLength)
)
