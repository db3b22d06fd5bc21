/*
 * Converts a GetTagListResult into a response listing each tag's name, description, access flag
 * and usage, keeping the result's order.
 */
package io.oblevik.studio.app.tag.`in`.adapter.mvc

import io.oblevik.studio.app.tag.dto.GetTagListResult

data class GetTagListResponse(val tags: List<Tag>) {

    companion object {
        fun from(result: GetTagListResult) = GetTagListResponse(
            tags =
                result.tags.map {
                    Tag(
                        name = it.name,
                        description = it.description,
                        accessControl = it.accessControl,
                        used = it.used
                    )
                }
        )
    }

    /**
     * Response-side copy of a tag; used is nullable, so the usage state may be absent.
     */
    data class Tag(
        val name: String,
        val description: String?,
        val accessControl: Boolean,
        val used: Boolean?
    )
}
