package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.domain.function.vo.Argument

/**
 * The parameters are the argument's type name and code, as the message shows them.
 */
class FunctionWrongArgumentTypeStudioException(argument: Argument) : StudioException(
    message = "Wrong type ${argument.type.type} passed for argument ${argument.code.code}",
    messageCode = MessageCode.FUNCTION_WRONG_ARGUMENT_TYPE,
    parameters = arrayOf(argument.type.type.name, argument.code.code)
)
