/*
 * Reports the status of deleting a single domain type, and SUCCESS is one shared instance.
 */
package io.oblevik.studio.app.hdomain.dto

import io.oblevik.studio.app.common.Status

class DeleteDomainTypeResult(val status: Status) {
    companion object {
        val SUCCESS = DeleteDomainTypeResult(Status.SUCCESS)
    }
}
