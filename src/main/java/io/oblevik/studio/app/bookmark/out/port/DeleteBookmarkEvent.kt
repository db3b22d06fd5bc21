/*
 * Identifies the bookmark to remove by its integer id alone.
 */
package io.oblevik.studio.app.bookmark.out.port

data class DeleteBookmarkEvent(val bookmarkId : Int)
