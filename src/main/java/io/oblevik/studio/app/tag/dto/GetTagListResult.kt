/*
 * Holds the tag list for a caller as flat Tag entries that the from factory builds out of domain
 * records.
 */
package io.oblevik.studio.app.tag.dto

import io.oblevik.studio.domain.tag.TagWithDetails

data class GetTagListResult(
    val tags: List<Tag>
) {

    /**
     * Copies the fields of a tag, plus a nullable used flag.
     */
    class Tag(
        val name: String,
        val description: String?,
        val accessControl: Boolean,
        val used: Boolean?
    )

    companion object {
        /**
         * Maps each TagWithDetails to one Tag in input order, taking name, description and access
         * control from its tag and used from the record itself; an empty input gives an empty
         * list.
         */
        fun from(tags: List<TagWithDetails>) = GetTagListResult(
            tags.map { Tag(it.tag.name, it.tag.description, it.tag.accessControl, it.used) }
        )
    }
}
