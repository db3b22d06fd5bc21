/*
 * Carries no data; it only marks a request for bookmarks.
 */
package io.oblevik.studio.app.bookmark.out.port

class GetBookmarkListEvent
