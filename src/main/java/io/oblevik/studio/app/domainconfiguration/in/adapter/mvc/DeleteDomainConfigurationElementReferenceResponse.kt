/*
 * Turns the port's result for a finished reference deletion into a web response; the companion
 * factory copies only the status and no other data.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationElementReferenceResult

data class DeleteDomainConfigurationElementReferenceResponse(
    val status: Status
) {
    companion object {
        fun from(result: DeleteDomainConfigurationElementReferenceResult) = DeleteDomainConfigurationElementReferenceResponse(
            status = result.status
        )
    }
}
