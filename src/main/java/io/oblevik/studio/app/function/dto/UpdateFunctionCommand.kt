/*
 * Carries a function update as raw strings and request objects, then converts it into an
 * UpdateFunctionEvent whose description and arguments are wrapped in domain value objects. The
 * profile code can be replaced through a copy before the conversion, and the map of supported
 * function types is supplied only at conversion time.
 */
package io.oblevik.studio.app.function.dto

import io.oblevik.studio.app.function.`in`.adapter.mvc.StudioFunctionArgumentRequest
import io.oblevik.studio.app.function.out.port.UpdateFunctionEvent
import io.oblevik.studio.domain.function.vo.Argument
import io.oblevik.studio.domain.function.vo.ArgumentClass
import io.oblevik.studio.domain.function.vo.ArgumentType
import io.oblevik.studio.domain.function.vo.Code
import io.oblevik.studio.domain.function.vo.Description
import io.oblevik.studio.domain.function.vo.FunctionType

data class UpdateFunctionCommand(
    val code: String,
    val type: FunctionType,
    val description: String,
    val body: String,
    val arguments: List<StudioFunctionArgumentRequest>,
    val tags: Set<String>?,
    val profileCode: String?,
    val setTagsInAllVersions: Boolean?,
) {
    /**
     * Pairs an id with a set of version ids, so any repeated version id is kept once.
     */
    data class Region(
        val id: Int,
        val versionIds: Set<Int>,
    )
    fun withProfileCode(profileCode: String?) = copy(profileCode = profileCode)

    /**
     * Arguments keep their list order, and an empty list gives an empty list; a null className
     * becomes a null ArgumentClass rather than a wrapped value.
     */
    internal fun toEvent(supportedFunctionTypes: Map<FunctionType, Boolean>) = UpdateFunctionEvent(
        code,
        type,
        Description(description),
        body,
        arguments.map { argument ->
            Argument(
                Code(argument.code),
                ArgumentType(argument.type),
                argument.className?.let { ArgumentClass(it) }
            )
        },
        tags,
        profileCode,
        supportedFunctionTypes
    )
}
