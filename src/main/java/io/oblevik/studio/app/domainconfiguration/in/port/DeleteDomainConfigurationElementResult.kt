/*
 * Holds the Status of deleting an element, with a preset SUCCESS instance to return.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.port

import io.oblevik.studio.app.common.Status

data class DeleteDomainConfigurationElementResult(val status: Status) {
    companion object {
        val SUCCESS = DeleteDomainConfigurationElementResult(Status.SUCCESS)
    }
}
