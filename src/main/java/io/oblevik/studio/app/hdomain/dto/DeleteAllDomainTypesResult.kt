/*
 * Reports the status of deleting all of a profile's domain types, and SUCCESS is one shared
 * instance.
 */
package io.oblevik.studio.app.hdomain.dto

import io.oblevik.studio.app.common.Status

class DeleteAllDomainTypesResult(
    val status: Status
) {
    companion object {
        val SUCCESS = DeleteAllDomainTypesResult(Status.SUCCESS)
    }
}
