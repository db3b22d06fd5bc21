/*
 * Outcome of a function creation, holding only its status.
 */
package io.oblevik.studio.app.function.dto

import io.oblevik.studio.app.common.Status

data class CreateFunctionResult(
    val status: Status
) {
    companion object {
        /**
         * Shared success value; as a data class, it equals any result whose status is SUCCESS.
         */
        val SUCCESS = CreateFunctionResult(Status.SUCCESS)
    }
}
