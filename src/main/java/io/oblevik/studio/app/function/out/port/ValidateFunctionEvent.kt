/*
 * Turns a ValidateFunctionCommand into a validation event whose arguments are wrapped in domain
 * value types, while body, type and profile code are copied as they are.
 */
package io.oblevik.studio.app.function.out.port

import io.oblevik.studio.app.function.dto.ValidateFunctionCommand
import io.oblevik.studio.domain.function.vo.Argument
import io.oblevik.studio.domain.function.vo.ArgumentClass
import io.oblevik.studio.domain.function.vo.ArgumentType
import io.oblevik.studio.domain.function.vo.Code
import io.oblevik.studio.domain.function.vo.FunctionType

data class ValidateFunctionEvent(
    val body: String,
    val arguments: List<Argument>,
    val type: FunctionType,
    val profileCode: String?
) {
    companion object {
        /**
         * Each command argument is destructured by position as code, type, then class, so
         * reordering its components would silently swap values; a null class stays null instead of
         * being wrapped in ArgumentClass.
         */
        fun from(command: ValidateFunctionCommand) = ValidateFunctionEvent(
            body = command.body,
            arguments = command.arguments.map { (argumentCode, argumentType, argumentClass) ->
                Argument(
                    code = Code(argumentCode),
                    type = ArgumentType(argumentType),
                    argumentClass = argumentClass?.let { ArgumentClass(it) }
                )
            },
            type = command.type,
            profileCode = command.profileCode
        )
    }
}
