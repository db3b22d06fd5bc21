/*
 * Wraps the status of a restore; it is not a data class, so instances compare by identity.
 */
package io.oblevik.studio.app.flow.dto

import io.oblevik.studio.app.common.Status

class RestoreHistoricalFlowResult(val status: Status) {
    companion object {
        val SUCCESS = RestoreHistoricalFlowResult(Status.SUCCESS)
    }
}
