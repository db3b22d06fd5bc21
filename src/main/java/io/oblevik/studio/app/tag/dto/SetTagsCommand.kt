/*
 * Requests tags for elements of one type, with a nullable profile code and an all-versions flag.
 */
package io.oblevik.studio.app.tag.dto

class SetTagsCommand(
    val type: Type,
    val setInAllVersions: Boolean,
    val profileCode: String?,
    val elements: List<SetTagElement>
) {
    enum class Type {
        FUNCTION,
        DECISION_TABLE,
        FLOW
    }

    /**
     * Each element is named by its code, and its tags form a set.
     */
    data class SetTagElement(val code: String, val tags: Set<String>)
}
