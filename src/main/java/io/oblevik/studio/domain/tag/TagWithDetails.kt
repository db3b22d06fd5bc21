package io.oblevik.studio.domain.tag

/**
 * used is null when usages were not checked.
 */
data class TagWithDetails(
    val tag: Tag,
    val used: Boolean?,
)
