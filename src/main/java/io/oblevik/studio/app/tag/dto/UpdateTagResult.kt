/*
 * Reports the outcome of an update. The constructor is private, so the shared SUCCESS value is the
 * only instance built here.
 */
package io.oblevik.studio.app.tag.dto

import io.oblevik.studio.app.common.Status

class UpdateTagResult private constructor(
    val status: Status
) {
    companion object {
        val SUCCESS = UpdateTagResult(
            Status.SUCCESS
        )
    }
}
