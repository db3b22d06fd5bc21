/*
 * Declares the HTTP-facing contract for tag operations: listing all tags, listing tags available
 * to the user, creating, updating, deleting, exporting to and importing from an xlsx file, and
 * setting tags. Validation constraints sit on this interface's parameters, so every implementation
 * inherits them, and Swagger annotations describe each operation.
 */
package io.oblevik.studio.app.tag.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.NullOrNotBlank
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag

import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.Pattern
import jakarta.validation.constraints.Size

import org.springframework.core.io.Resource
import org.springframework.http.ResponseEntity
import org.springframework.validation.annotation.Validated
import org.springframework.web.multipart.MultipartFile

@Validated
@Tag(name = "Tags")
interface TagRestApi {

    @Operation(summary = "Returns all tags")
    fun getTagList(checkUsages: Boolean = false): GetTagListResponse

    @Operation(summary = "Returns tags available for user")
    fun getAvailableTags(): GetAvailableTagsResponse

    @Operation(summary = "Creates tag")
    fun createTag(@Valid request: CreateTagRequest): CreateTagResponse

    /**
     * The current name from the caller must match the same pattern as the new one: allowed
     * characters first, and spaces only between them. So "TAG ONE" passes, while " TAG", "TAG "
     * and lowercase "tag" fail.
     */
    @Operation(summary = "Updates tag")
    fun updateTag(
        @NotBlank
        @Pattern(regexp = "[0-9A-Z\u0104\u0106\u0118\u0141\u0143\u00d3\u015a\u0179\u017b_\\-]+([0-9A-Z\u0104\u0106\u0118\u0141\u0143\u00d3\u015a\u0179\u017b_ \\-]*[0-9A-Z\u0104\u0106\u0118\u0141\u0143\u00d3\u015a\u0179\u017b_\\-]+)*")
        @Size(max = TagConstants.TAG_NAME_MAX_SIZE)
        name: String,

        @Valid
        request: UpdateTagRequest
    ): UpdateTagResponse

    @Operation(summary = "Returns xlsx file with tags")
    fun exportTagList(): ResponseEntity<Resource>

    /**
     * Only profileCode is nullable, and NullOrNotBlank constrains it; the name must be non-blank.
     */
    @Operation(summary = "Deletes tag")
    fun deleteTag(
        @NullOrNotBlank
        profileCode: String?,

        @NotBlank
        name: String
    ): DeleteTagResponse

    @Operation(summary = "Imports tags from xlsx file")
    fun importTagList(file: MultipartFile): ImportTagListResponse

    @Operation(summary = "Sets tags")
    fun setTags(@Valid request: SetTagsRequest, @NullOrNotBlank profileCode: String?): SetTagsResponse
}
