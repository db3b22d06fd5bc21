/*
 * Declares one handler that takes a full element update event and returns nothing.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

interface UpdateDomainConfigurationElementPort {

    fun handle(event: UpdateDomainConfigurationElementEvent)
}
