/*
 * A tag with an optional description and an access-control switch.
 */
package io.oblevik.studio.domain.tag

data class Tag(
    val name: String,
    val description: String?,
    val accessControl: Boolean,
)
