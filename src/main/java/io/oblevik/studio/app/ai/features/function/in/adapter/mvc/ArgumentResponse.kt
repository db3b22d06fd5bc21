/*
 * Carries one generated argument to the client, copying className, code and type unchanged from
 * GeneratedArgument; className may be null.
 */
package io.oblevik.studio.app.ai.features.function.`in`.adapter.mvc

import io.oblevik.studio.app.ai.features.function.dto.GeneratedArgument

data class ArgumentResponse(
    val className: String?,
    val code: String,
    val type: String
) {
    companion object {
        fun from(arg: GeneratedArgument) = ArgumentResponse(
            className = arg.className,
            code = arg.code,
            type = arg.type
        )
    }
}
