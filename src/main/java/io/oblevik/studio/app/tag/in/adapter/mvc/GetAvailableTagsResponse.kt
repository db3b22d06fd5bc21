/*
 * Passes the tag-name set of a GetAvailableTagsResult straight through as the response body.
 */
package io.oblevik.studio.app.tag.`in`.adapter.mvc

import io.oblevik.studio.app.tag.dto.GetAvailableTagsResult

data class GetAvailableTagsResponse(val tags: Set<String>) {

    companion object {
        fun from(result: GetAvailableTagsResult) = GetAvailableTagsResponse(
            tags = result.tags
        )
    }
}
