/*
 * Turns a create-function command into the outbound event. It wraps the description and each
 * argument in domain value objects and carries a map of supported function types alongside.
 */
package io.oblevik.studio.app.function.out.port

import io.oblevik.studio.app.function.dto.CreateFunctionCommand
import io.oblevik.studio.app.function.`in`.adapter.mvc.StudioFunctionArgumentRequest
import io.oblevik.studio.domain.function.vo.Argument
import io.oblevik.studio.domain.function.vo.ArgumentClass
import io.oblevik.studio.domain.function.vo.ArgumentType
import io.oblevik.studio.domain.function.vo.Code
import io.oblevik.studio.domain.function.vo.Description
import io.oblevik.studio.domain.function.vo.FunctionType

data class CreateFunctionEvent(
    val code: String,
    val type: FunctionType,
    val description: Description,
    val body: String,
    val arguments: List<Argument>,
    val tags: Set<String>?,
    val profileCode: String?,
    val supportedFunctionTypes: Map<FunctionType, Boolean>
) {
    companion object {
        /**
         * Internal, so only this module builds events from commands. Code, body, tags and
         * profileCode pass through unwrapped, while the supported-types map comes from the caller
         * rather than the command.
         */
        internal fun from(
            input: CreateFunctionCommand,
            supportedFunctionTypes: Map<FunctionType, Boolean>
        ) = CreateFunctionEvent(
            code = input.code,
            type = input.type,
            description = Description(input.description),
            body = input.body,
            arguments = input.arguments.map { it.toDomainArgument() },
            tags = input.tags,
            profileCode = input.profileCode,
            supportedFunctionTypes = supportedFunctionTypes
        )

        /**
         * Maps each request argument to a domain Argument, keeping list order. A null className
         * yields a null argumentClass instead of an ArgumentClass wrapper.
         */
        private fun StudioFunctionArgumentRequest.toDomainArgument(): Argument {
            return Argument(
                code = Code(code),
                type = ArgumentType(type),
                argumentClass = className?.let { ArgumentClass(it) }
            )
        }
    }
}
