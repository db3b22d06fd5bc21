/*
 * Turns the port result of deleting a whole profile's domain configuration into a response,
 * passing on only its status through the companion factory.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationResult

data class DeleteDomainConfigurationResponse(
    val status: Status
) {
    companion object {
        fun from(result: DeleteDomainConfigurationResult) = DeleteDomainConfigurationResponse(
            status = result.status
        )
    }
}
