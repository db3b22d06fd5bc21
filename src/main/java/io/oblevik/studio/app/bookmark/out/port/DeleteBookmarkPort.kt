/*
 * Outgoing port that takes a deletion event and reports no result.
 */
package io.oblevik.studio.app.bookmark.out.port

interface DeleteBookmarkPort {
    fun handle(event : DeleteBookmarkEvent)
}
