/*
 * Declares one handler that takes a header update event and returns nothing.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

interface UpdateDomainConfigurationElementHeaderPort {

    fun handle(event: UpdateDomainConfigurationElementHeaderEvent)
}
