/*
 * Builds the response to a reference-creation request from the port's result, keeping only its
 * status.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.domainconfiguration.`in`.port.CreateDomainConfigurationElementReferenceResult

data class CreateDomainConfigurationElementReferenceResponse(
    val status: Status
) {

    companion object {

        /**
         * Copies result.status unchanged, so the response reports exactly the status the port
         * returned.
         */
        fun from(result: CreateDomainConfigurationElementReferenceResult) =
            CreateDomainConfigurationElementReferenceResponse(
                status = result.status
            )
    }
}
