/*
 * Wraps the outcome status of a restore; SUCCESS is one shared instance for the success case.
 */
package io.oblevik.studio.app.userversion.dto

import io.oblevik.studio.app.common.Status

data class RestoreSystemVersionResult(val status: Status) {

    companion object {
        val SUCCESS = RestoreSystemVersionResult(status = Status.SUCCESS)
    }
}
