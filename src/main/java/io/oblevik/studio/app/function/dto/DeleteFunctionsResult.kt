/*
 * Outcome of a bulk delete, holding only its status.
 */
package io.oblevik.studio.app.function.dto

import io.oblevik.studio.app.common.Status

data class DeleteFunctionsResult(
    val status: Status
) {
    companion object {
        /**
         * Shared success instance, so callers need not build a new result for each success.
         */
        val SUCCESS = DeleteFunctionsResult(Status.SUCCESS)
    }
}
