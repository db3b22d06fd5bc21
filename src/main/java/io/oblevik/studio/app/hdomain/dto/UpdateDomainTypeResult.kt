/*
 * Wraps an update's status; SUCCESS is one shared instance for success.
 */
package io.oblevik.studio.app.hdomain.dto

import io.oblevik.studio.app.common.Status

data class UpdateDomainTypeResult(val status: Status) {
    companion object {
        val SUCCESS = UpdateDomainTypeResult(Status.SUCCESS)
    }
}
