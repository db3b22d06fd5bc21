/*
 * Response carrying only the status of a bookmark deletion, built through the companion factory.
 */
package io.oblevik.studio.app.bookmark.`in`.adapter.mvc

import io.oblevik.studio.app.bookmark.dto.DeleteBookmarkResult
import io.oblevik.studio.app.common.Status

data class DeleteBookmarkResponse (
    val status: Status,
) {
    companion object {
        /**
         * Copies the result's status unchanged; nothing else is read.
         */
        fun from(result: DeleteBookmarkResult): DeleteBookmarkResponse =
            DeleteBookmarkResponse(result.status)
    }
}
