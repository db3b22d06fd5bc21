/*
 * Parameterless query; toEvent builds a fresh GetBookmarkListEvent with no arguments each call.
 */
package io.oblevik.studio.app.bookmark.dto

import io.oblevik.studio.app.bookmark.out.port.GetBookmarkListEvent

class GetBookmarkListQuery {

    internal fun toEvent(): GetBookmarkListEvent {
        return GetBookmarkListEvent()
    }
}
