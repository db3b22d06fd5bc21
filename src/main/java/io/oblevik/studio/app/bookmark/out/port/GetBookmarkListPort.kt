/*
 * Outgoing port that turns a list request into bookmark results.
 */
package io.oblevik.studio.app.bookmark.out.port

import io.oblevik.studio.app.bookmark.dto.BookmarkResult

interface GetBookmarkListPort {
    fun handle(event : GetBookmarkListEvent) : List<BookmarkResult>
}
