/*
 * Reply of the set-tags endpoint, carrying only the status taken from a SetTagsResult.
 */
package io.oblevik.studio.app.tag.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.tag.dto.SetTagsResult

data class SetTagsResponse(
    val status: Status
) {

    companion object {

        fun from(result: SetTagsResult) = SetTagsResponse(result.status)
    }
}
