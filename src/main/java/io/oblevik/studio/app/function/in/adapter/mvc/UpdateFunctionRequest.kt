/*
 * Receives the new state of a function and turns it into an UpdateFunctionCommand, with the
 * function code and profile code supplied by the caller.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.EachNotBlank
import io.oblevik.studio.app.function.dto.UpdateFunctionCommand
import io.oblevik.studio.common.util.StringUtils
import io.oblevik.studio.domain.function.vo.FunctionType

import jakarta.validation.Valid

data class UpdateFunctionRequest(
    val type: FunctionType,
    val description: String?,
    val body: String,
    @field:Valid
    val arguments: List<StudioFunctionArgumentRequest>,
    @field:EachNotBlank
    val tags: Set<String>?,
    val setTagsInAllVersions: Boolean?
) {

    /**
     * A null description becomes an empty string, and body goes through StringUtils.base64Decode.
     * Arguments, tags and setTagsInAllVersions are passed through unchanged, so a null tags or
     * flag reaches the command as null.
     */
    fun toCommand(code: String, profileCode: String?) = UpdateFunctionCommand(
        code = code,
        type = type,
        description = description ?: "",
        body = StringUtils.base64Decode(body),
        arguments = arguments,
        tags = this.tags,
        profileCode = profileCode,
        setTagsInAllVersions = this.setTagsInAllVersions,
    )

}
