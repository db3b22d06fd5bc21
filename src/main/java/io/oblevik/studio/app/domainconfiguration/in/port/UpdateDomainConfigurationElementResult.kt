/*
 * Wraps the status of an element update, with one shared success instance.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.port

import io.oblevik.studio.app.common.Status

data class UpdateDomainConfigurationElementResult(val status: Status) {

    companion object {
        val SUCCESS = UpdateDomainConfigurationElementResult(status = Status.SUCCESS)
    }
}
