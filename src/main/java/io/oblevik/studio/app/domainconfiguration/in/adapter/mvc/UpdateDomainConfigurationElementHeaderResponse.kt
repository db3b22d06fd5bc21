/*
 * Wraps the status of an element-header update result in a response object for the MVC layer.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.domainconfiguration.`in`.port.UpdateDomainConfigurationElementHeaderResult

data class UpdateDomainConfigurationElementHeaderResponse(
    val status: Status
) {

    /**
     * The response carries only the status; no other part of the result is passed on.
     */
    companion object {
        fun from(result: UpdateDomainConfigurationElementHeaderResult) = UpdateDomainConfigurationElementHeaderResponse(
            result.status
        )
    }
}
