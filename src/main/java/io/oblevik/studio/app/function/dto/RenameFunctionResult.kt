/*
 * Wraps the Status of a rename, with SUCCESS kept as one shared instance.
 */
package io.oblevik.studio.app.function.dto

import io.oblevik.studio.app.common.Status

data class RenameFunctionResult(
    val status: Status,
) {
    companion object {
        val SUCCESS = RenameFunctionResult(Status.SUCCESS)
    }
}
