/*
 * Holds the Status of deleting a whole domain configuration, preset as SUCCESS.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.port

import io.oblevik.studio.app.common.Status

data class DeleteDomainConfigurationResult(val status: Status) {
    companion object {
        val SUCCESS = DeleteDomainConfigurationResult(Status.SUCCESS)
    }
}
