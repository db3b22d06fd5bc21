/*
 * Lists the four kinds of bookmarked element, with no list or work-session variants.
 */
package io.oblevik.studio.app.bookmark.dto

enum class BookmarkElementType {
    DECISION_TABLE, FUNCTION, DOMAIN, FLOW
}
