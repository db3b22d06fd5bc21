/*
 * Holds write and read access control tag sets; EMPTY is one shared instance with both sets empty.
 */
package io.oblevik.studio.app.decisiontables.dto

data class GetCachedDecisionTableTagsResult(
    val writeAccessControlTags: Set<String>,
    val readAccessControlTags: Set<String>
) {
    companion object {
        val EMPTY = GetCachedDecisionTableTagsResult(emptySet(), emptySet())
    }
}
