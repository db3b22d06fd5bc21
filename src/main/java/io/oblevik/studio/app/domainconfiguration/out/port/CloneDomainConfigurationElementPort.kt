/*
 * Outbound port that takes a clone event; handle returns nothing to the caller.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

interface CloneDomainConfigurationElementPort {

    fun handle(event: CloneDomainConfigurationElementEvent)
}
