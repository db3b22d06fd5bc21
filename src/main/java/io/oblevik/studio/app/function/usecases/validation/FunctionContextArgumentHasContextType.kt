/*
 * Reports an error for each function argument whose code marks it as a context argument but whose
 * declared type is not a context type. Arguments are first selected by code, then any that pass
 * isContextDeclaration are dropped. Each one left becomes a FUNCTION_WRONG_ARGUMENT_TYPE error
 * naming the class, or the type name when the class is null, and the argument code.
 */
package io.oblevik.studio.app.function.usecases.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.function.`in`.adapter.mvc.StudioFunctionArgumentRequest
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.domain.function.vo.ContextArgument
import io.oblevik.studio.domain.function.vo.FunctionDataType

data class FunctionContextArgumentHasContextType(
    val arguments: List<StudioFunctionArgumentRequest>
) : FunctionValidationRule {
    override fun validate(): List<ValidationMessage> {
        return arguments.filter { ContextArgument.isContextCode(it.code) }
            .filterNot { isContextDeclaration(it) }
            .map { ValidationMessage.error(MessageCode.FUNCTION_WRONG_ARGUMENT_TYPE, it.className ?: it.type.name, it.code) }
    }

    /**
     * Only two types can pass: SPECIFIED_CLASS when ContextArgument accepts the class name, and
     * EXTERNAL_CLASS when the class name equals the engine's ParamContext name exactly. Every
     * other type fails.
     */
    private fun isContextDeclaration(argument: StudioFunctionArgumentRequest) =
        when (argument.type) {
            FunctionDataType.SPECIFIED_CLASS -> ContextArgument.isContextClass(argument.className)
            FunctionDataType.EXTERNAL_CLASS -> argument.className == "org.smartparam.engine.core.context.ParamContext"
            else -> false
        }

}
