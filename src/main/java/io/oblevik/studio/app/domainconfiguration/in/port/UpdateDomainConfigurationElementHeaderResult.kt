/*
 * Wraps the status of a header update, with one shared success instance.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.port

import io.oblevik.studio.app.common.Status

data class UpdateDomainConfigurationElementHeaderResult(val status: Status) {

    companion object {
        val SUCCESS = UpdateDomainConfigurationElementHeaderResult(Status.SUCCESS)
    }
}
