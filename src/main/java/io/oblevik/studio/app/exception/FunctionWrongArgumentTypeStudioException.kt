package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.domain.function.vo.Argument

/**
 * The parameters hold the whole argument.type object, while the message shows only its inner type
 * field.
 */
class FunctionWrongArgumentTypeStudioException(argument: Argument) : StudioException(
    message = "Wrong type ${argument.type.type} passed for argument ${argument.code}",
    messageCode = MessageCode.FUNCTION_WRONG_ARGUMENT_TYPE,
    parameters = arrayOf(argument.type, argument.code)
)
