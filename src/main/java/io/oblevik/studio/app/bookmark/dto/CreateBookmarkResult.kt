/*
 * Wraps a Status as the outcome of creating a bookmark.
 */
package io.oblevik.studio.app.bookmark.dto

import io.oblevik.studio.app.common.Status

data class CreateBookmarkResult (val status: Status) {
    companion object {
        /**
         * Shared instance; because this is a data class, any CreateBookmarkResult(Status.SUCCESS)
         * equals it.
         */
        val SUCCESS = CreateBookmarkResult(Status.SUCCESS)
    }
}
