/*
 * Holds one required, non-null code string; plain class without generated equality.
 */
package io.oblevik.studio.app.bookmark.dto

class FlowFilter (
    val code: String
)
