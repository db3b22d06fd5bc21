/*
 * Restates the incoming BookmarkPort's three operations as one interface for the use-case layer,
 * so callers depend on a single entry point for listing, deleting and creating bookmarks. The
 * overrides add no behaviour; DefaultBookmarkFacade supplies the implementation.
 */
package io.oblevik.studio.app.bookmark.usecases

import io.oblevik.studio.app.bookmark.dto.CreateBookmarkCommand
import io.oblevik.studio.app.bookmark.dto.CreateBookmarkResult
import io.oblevik.studio.app.bookmark.dto.DeleteBookmarkCommand
import io.oblevik.studio.app.bookmark.dto.DeleteBookmarkResult
import io.oblevik.studio.app.bookmark.dto.GetBookmarkListQuery
import io.oblevik.studio.app.bookmark.dto.GetBookmarkListResult
import io.oblevik.studio.app.bookmark.`in`.BookmarkPort

interface BookmarkFacade : BookmarkPort {
    override fun getBookmarkList(query: GetBookmarkListQuery): GetBookmarkListResult
    override fun delete(command: DeleteBookmarkCommand): DeleteBookmarkResult
    override fun create(command: CreateBookmarkCommand): CreateBookmarkResult
}
