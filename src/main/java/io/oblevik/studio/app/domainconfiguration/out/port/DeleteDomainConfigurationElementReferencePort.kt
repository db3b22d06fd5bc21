/*
 * Outbound port for removing a reference; unlike the create-reference port it returns a result,
 * whose type comes from the inbound port package.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationElementReferenceResult

interface DeleteDomainConfigurationElementReferencePort {

    fun handle(event: DeleteDomainConfigurationElementReferenceEvent): DeleteDomainConfigurationElementReferenceResult
}
