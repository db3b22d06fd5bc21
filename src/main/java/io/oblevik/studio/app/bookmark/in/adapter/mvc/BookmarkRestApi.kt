/*
 * Declares the bookmark HTTP contract, grouped under the Bookmarks tag for OpenAPI documentation.
 * @Validated makes Spring check the method-level constraints, so the create request is validated
 * through @Valid and profileCode through NullOrNotBlank before an implementation runs.
 */
package io.oblevik.studio.app.bookmark.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.NullOrNotBlank
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.Valid
import org.springframework.validation.annotation.Validated

@Tag(name = "Bookmarks")
@Validated
interface BookmarkRestApi {

    @Operation(summary = "Returns bookmarks for logged user")
    fun getBookmarkList(): GetBookmarkListResponse

    @Operation(summary = "Deletes bookmark")
    fun deleteBookmark(bookmarkId: Int): DeleteBookmarkResponse

    @Operation(summary = "Creates bookmark")
    fun createBookmark(@Valid request: CreateBookmarkRequest,
                       @NullOrNotBlank
                       profileCode: String?): CreateBookmarkResponse

}
