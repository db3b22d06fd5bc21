/*
 * Reports the outcome of setting tags. The private constructor leaves the shared SUCCESS value as
 * the only instance built here.
 */
package io.oblevik.studio.app.tag.dto

import io.oblevik.studio.app.common.Status

class SetTagsResult private constructor(
    val status: Status
) {
    companion object {
        val SUCCESS = SetTagsResult(
            Status.SUCCESS
        )
    }
}
