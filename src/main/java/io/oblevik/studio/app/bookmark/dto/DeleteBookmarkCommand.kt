/*
 * Immutable request value holding only the integer id of one bookmark.
 */
package io.oblevik.studio.app.bookmark.dto

data class DeleteBookmarkCommand(
    val bookmarkId: Int
)
