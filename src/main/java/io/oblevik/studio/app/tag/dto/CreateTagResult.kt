/*
 * Reports the outcome of creating a tag. The private constructor keeps outside code from building
 * instances, so callers use the shared SUCCESS value.
 */
package io.oblevik.studio.app.tag.dto

import io.oblevik.studio.app.common.Status

class CreateTagResult private constructor(
    val status: Status
) {
    companion object {
        val SUCCESS = CreateTagResult(
            Status.SUCCESS
        )
    }
}
