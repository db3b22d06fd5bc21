/*
 * Wraps a Status as the outcome of an update, with SUCCESS as one shared instance for that case.
 */
package io.oblevik.studio.app.externalsource.dto

import io.oblevik.studio.app.common.Status

class UpdateExternalSourceResult(val status: Status) {
    companion object {
        val SUCCESS: UpdateExternalSourceResult = UpdateExternalSourceResult(
            Status.SUCCESS
        )
    }
}
