/*
 * Reports the outcome of a delete. The constructor is private, so the shared SUCCESS value is the
 * only instance built here.
 */
package io.oblevik.studio.app.tag.dto

import io.oblevik.studio.app.common.Status

class DeleteTagResult private constructor(
    val status: Status
) {
    companion object {
        val SUCCESS = DeleteTagResult(
            Status.SUCCESS
        )
    }
}
