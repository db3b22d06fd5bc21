/*
 * Holds the Status of deleting an element reference; SUCCESS is a single instance created once.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.port

import io.oblevik.studio.app.common.Status

data class DeleteDomainConfigurationElementReferenceResult(val status: Status) {
    companion object {
        val SUCCESS = DeleteDomainConfigurationElementReferenceResult(Status.SUCCESS)
    }
}
