/*
 * Wraps a Status, and SUCCESS is one shared instance holding Status.SUCCESS.
 */
package io.oblevik.studio.app.context.dto

import io.oblevik.studio.app.common.Status

data class CreateContextTypeResult(val status: Status) {

    companion object {
        val SUCCESS = CreateContextTypeResult(Status.SUCCESS)
    }
}
