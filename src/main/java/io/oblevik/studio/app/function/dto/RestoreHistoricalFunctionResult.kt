/*
 * Wraps the Status of a restore, with SUCCESS kept as one shared instance.
 */
package io.oblevik.studio.app.function.dto

import io.oblevik.studio.app.common.Status

class RestoreHistoricalFunctionResult(val status: Status) {
    companion object {
        val SUCCESS = RestoreHistoricalFunctionResult(Status.SUCCESS)
    }
}
