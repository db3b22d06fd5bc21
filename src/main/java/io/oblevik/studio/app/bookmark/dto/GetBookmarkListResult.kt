/*
 * Data class holding a list of BookmarkResult values, compared by content.
 */
package io.oblevik.studio.app.bookmark.dto

data class GetBookmarkListResult (
    val bookmarks: List<BookmarkResult>
)
