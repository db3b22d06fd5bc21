/*
 * Wraps one Status; SUCCESS is a single shared instance built once.
 */
package io.oblevik.studio.app.bookmark.dto

import io.oblevik.studio.app.common.Status

data class DeleteBookmarkResult(
    val status: Status
) {
    companion object {
        val SUCCESS = DeleteBookmarkResult(Status.SUCCESS)
    }
}
