/*
 * Wraps the status of a rename, and SUCCESS is one shared instance.
 */
package io.oblevik.studio.app.flow.dto

import io.oblevik.studio.app.common.Status

data class RenameFlowResult(val status: Status) {
    companion object {
        val SUCCESS = RenameFlowResult(Status.SUCCESS)
    }
}
