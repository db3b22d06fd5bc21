/*
 * Outgoing port that receives a bookmark-creation event and returns nothing.
 */
package io.oblevik.studio.app.bookmark.out.port

interface CreateBookmarkPort {
    fun handle(event : CreateBookmarkEvent)
}
