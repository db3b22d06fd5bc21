/*
 * The three changes a bookmark session operation can name.
 */
package io.oblevik.studio.app.bookmark.dto

enum class BookmarkSessionOperation {
    CREATE, UPDATE, DELETE
}
