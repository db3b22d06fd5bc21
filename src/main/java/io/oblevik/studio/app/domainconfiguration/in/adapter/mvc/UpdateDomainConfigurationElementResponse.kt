/*
 * Builds the reply to an element update: the companion's from takes the status from the port's
 * result and wraps it in a new response.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.domainconfiguration.`in`.port.UpdateDomainConfigurationElementResult

class UpdateDomainConfigurationElementResponse(
    val status: Status
) {
    companion object {
        fun from(result: UpdateDomainConfigurationElementResult) =
            UpdateDomainConfigurationElementResponse(result.status)
    }
}
