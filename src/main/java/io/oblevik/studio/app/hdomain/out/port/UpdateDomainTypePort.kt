/*
 * Outbound port that applies an update event and returns no value to its caller.
 */
package io.oblevik.studio.app.hdomain.out.port

interface UpdateDomainTypePort {
    fun handle(event: UpdateDomainTypeEvent)
}
