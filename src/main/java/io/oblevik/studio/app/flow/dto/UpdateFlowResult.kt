/*
 * Wraps the status of an update, with one shared SUCCESS instance.
 */
package io.oblevik.studio.app.flow.dto

import io.oblevik.studio.app.common.Status

data class UpdateFlowResult(val status: Status) {
    companion object {
        val SUCCESS = UpdateFlowResult(Status.SUCCESS)
    }
}
