/*
 * Wraps a single Status, with one shared instance for the success case.
 */
package io.oblevik.studio.app.function.dto

import io.oblevik.studio.app.common.Status

data class UpdateFunctionResult(val status: Status) {
    companion object {
        val SUCCESS = UpdateFunctionResult(Status.SUCCESS)
    }
}
