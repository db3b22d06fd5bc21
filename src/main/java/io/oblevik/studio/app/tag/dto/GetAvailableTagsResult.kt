/*
 * Holds tag names as a set, so each name appears at most once.
 */
package io.oblevik.studio.app.tag.dto

data class GetAvailableTagsResult(
    val tags: Set<String>
)
