/*
 * Reports the status of creating a domain type, and SUCCESS is one shared ready-made instance.
 */
package io.oblevik.studio.app.hdomain.dto

import io.oblevik.studio.app.common.Status

data class CreateDomainTypeResult(val status: Status) {
    companion object {
        val SUCCESS = CreateDomainTypeResult(Status.SUCCESS)
    }
}
