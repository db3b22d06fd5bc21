/*
 * Outcome of a clear-context request, with SUCCESS as a shared preset.
 */
package io.oblevik.studio.app.context.dto

import io.oblevik.studio.app.common.Status

data class ClearContextResult (
        val status: Status
) {
    companion object {
        val SUCCESS = ClearContextResult(Status.SUCCESS)
    }
}
