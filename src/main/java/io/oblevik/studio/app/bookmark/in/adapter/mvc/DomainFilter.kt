/*
 * Holds a domain's full path, name and node path together as a filter.
 */
package io.oblevik.studio.app.bookmark.`in`.adapter.mvc

class DomainFilter(
    val fullPath: String,
    val name: String,
    val nodePath: String,
)
