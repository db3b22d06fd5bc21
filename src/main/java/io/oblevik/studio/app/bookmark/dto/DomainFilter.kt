/*
 * Holds path and name strings; id alone is reassignable, defaulting null.
 */
package io.oblevik.studio.app.bookmark.dto

class DomainFilter (
    var id: Int? = null,
    val fullPath: String,
    val name: String,
    val nodePath: String
)
