/*
 * Outbound port for deleting an element; handle returns nothing to the caller.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

interface DeleteDomainConfigurationElementPort {

    fun handle(event: DeleteDomainConfigurationElementEvent)
}
