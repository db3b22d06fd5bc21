/*
 * Names every bookmarkable view. Each single-element kind except DOMAIN has a matching list kind.
 */
package io.oblevik.studio.app.bookmark.dto

enum class BookmarkType {
    DECISION_TABLE,
    DECISION_TABLE_LIST,
    FUNCTION,
    FUNCTION_LIST,
    FLOW,
    FLOW_LIST,
    DOMAIN,
    WORK_SESSION_LIST
}
