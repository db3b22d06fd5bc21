/*
 * Result of creating a flow; SUCCESS is one shared instance carrying Status.SUCCESS.
 */
package io.oblevik.studio.app.flow.dto

import io.oblevik.studio.app.common.Status

data class CreateFlowResult(
    val status: Status,
) {
    companion object {
        val SUCCESS =
            CreateFlowResult(
                status = Status.SUCCESS,
            )
    }
}
