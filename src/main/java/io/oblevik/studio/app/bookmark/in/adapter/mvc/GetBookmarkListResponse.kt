/*
 * Response holding the bookmarks as a list of BookmarkResponse items.
 */
package io.oblevik.studio.app.bookmark.`in`.adapter.mvc

data class GetBookmarkListResponse(
    val bookmarks: List<BookmarkResponse>
)
