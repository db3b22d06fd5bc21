/*
 * Outcome of an AI model update; SUCCESS is one shared instance holding Status.SUCCESS.
 */
package io.oblevik.studio.app.aimodelsource.dto

import io.oblevik.studio.app.common.Status

class UpdateAiModelSourceResult(
    val status: Status,
) {
    companion object {
        val SUCCESS = UpdateAiModelSourceResult(Status.SUCCESS)
    }
}
