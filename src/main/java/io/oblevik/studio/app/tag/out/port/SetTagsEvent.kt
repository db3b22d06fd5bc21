/*
 * Assigns a tag set to each element code for one element type, optional profile, optionally across
 * all versions.
 */
package io.oblevik.studio.app.tag.out.port

class SetTagsEvent(
    val type: Type,
    val setInAllVersions: Boolean,
    val profileCode: String?,
    val elements: List<SetTagElement>
) {
    enum class Type {
        FUNCTION, DECISION_TABLE, FLOW
    }

    data class SetTagElement(val code: String, val tags: Set<String>)
}
