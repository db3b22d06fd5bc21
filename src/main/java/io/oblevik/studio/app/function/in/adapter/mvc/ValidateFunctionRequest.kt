/*
 * Carries an incoming validation request and turns it into a ValidateFunctionCommand,
 * Base64-decoding the body and copying each argument's code, type and className.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

import io.oblevik.studio.app.function.dto.ValidateFunctionCommand
import io.oblevik.studio.common.util.StringUtils
import io.oblevik.studio.domain.function.vo.FunctionType
import jakarta.validation.Valid

data class ValidateFunctionRequest(
    val body: String = "",
    @field:Valid val arguments: List<StudioFunctionArgumentRequest> = listOf(),
    val type: FunctionType
) {

    /**
     * profileCode comes from the caller, not from the request fields, and may be null.
     */
    internal fun toCommand(profileCode: String?): ValidateFunctionCommand {
        return ValidateFunctionCommand(
            body = StringUtils.base64Decode(this.body),
            arguments = arguments.map {
                ValidateFunctionCommand.StudioFunctionArgumentCommand(
                    code = it.code,
                    type = it.type,
                    className = it.className
                )
            },
            type = type,
            profileCode = profileCode
        )
    }

}
