/*
 * Outbound port for adding a reference; handle returns nothing to the caller.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

interface CreateDomainConfigurationElementReferencePort {

    fun handle(event: CreateDomainConfigurationElementReferenceEvent)
}
