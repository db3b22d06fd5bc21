package io.oblevik.studio.app.bookmark.`in`

import io.oblevik.studio.app.bookmark.dto.CreateBookmarkCommand
import io.oblevik.studio.app.bookmark.dto.CreateBookmarkResult
import io.oblevik.studio.app.bookmark.dto.DeleteBookmarkCommand
import io.oblevik.studio.app.bookmark.dto.DeleteBookmarkResult
import io.oblevik.studio.app.bookmark.dto.GetBookmarkListQuery
import io.oblevik.studio.app.bookmark.dto.GetBookmarkListResult

/**
 * Inbound operations for bookmarks: list, delete by ID and create. Each takes one query or command
 * object and returns a matching result object, so callers never pass loose arguments.
 */
interface BookmarkPort {
    /**
     * Gets the list of bookmarks.
     */
    fun getBookmarkList(query: GetBookmarkListQuery): GetBookmarkListResult
    
    /**
     * Deletes the bookmark with the given ID.
     * @param command DeleteBookmarkCommand containing bookmark ID
     * @return DeleteBookmarkResult with deleted bookmark
     */
    fun delete(command: DeleteBookmarkCommand): DeleteBookmarkResult
    
    /**
     * Creates a new bookmark.
     * @param command CreateBookmarkCommand containing bookmark data
     * @return CreateBookmarkResult with created bookmark
     */
    fun create(command: CreateBookmarkCommand): CreateBookmarkResult
}
