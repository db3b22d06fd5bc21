/*
 * Response for bookmark creation; from builds it by copying only the status field of the creation
 * result.
 */
package io.oblevik.studio.app.bookmark.`in`.adapter.mvc

import io.oblevik.studio.app.bookmark.dto.CreateBookmarkResult
import io.oblevik.studio.app.common.Status

data class CreateBookmarkResponse(val status: Status) {
    companion object {
        fun from(result: CreateBookmarkResult): CreateBookmarkResponse {
            return CreateBookmarkResponse(result.status)
        }
    }
}
