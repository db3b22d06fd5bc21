/*
 * Wraps only a Status, and SUCCESS is a shared preset instance holding Status.SUCCESS.
 */
package io.oblevik.studio.app.context.dto

import io.oblevik.studio.app.common.Status

data class UpdateContextTypeResult(
    val status: Status,
) {
    companion object {
        val SUCCESS = UpdateContextTypeResult(Status.SUCCESS)
    }
}
