/*
 * Binds the JSON body of a create-function call and turns it into a CreateFunctionCommand for the
 * application layer. Bean validation checks the code, each nested argument and each tag before
 * toCommand runs. The caller supplies the profile code separately.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.EachNotBlank
import io.oblevik.studio.app.function.dto.CreateFunctionCommand
import io.oblevik.studio.common.util.StringUtils
import io.oblevik.studio.domain.function.vo.FunctionType

import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank

/**
 * Only code and the tag elements are checked for blankness; description and tags may be null, and
 * body and arguments fall back to defaults when omitted.
 */
data class CreateFunctionRequest(
    @field:NotBlank
    val code: String,

    val type: FunctionType,

    val description: String?,

    val body: String = "",

    @field:Valid
    val arguments: List<StudioFunctionArgumentRequest> = emptyList(),

    @EachNotBlank
    val tags: Set<String>?
) {
    /**
     * A null description becomes an empty string.
     */
    fun toCommand(profileCode: String?): CreateFunctionCommand {
        // The command receives the decoded text, so callers must send body already base64-encoded.
        return CreateFunctionCommand(
            code = code,
            type = type,
            description = description ?: "",
            // the body is sent base64-encoded
            body = StringUtils.base64Decode(body),
            arguments = arguments,
            tags = tags,
            profileCode = profileCode
        )
    }

    /**
     * Pairs an integer id with a set of version ids.
     */
    data class Region(
        val id: Int,
        val versionIds: Set<Int>
    )
}
