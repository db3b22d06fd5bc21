/*
 * Outbound handler consuming a create event; it hands back no result value.
 */
package io.oblevik.studio.app.hdomain.out.port

interface CreateDomainTypePort {
    fun handle(event: CreateDomainTypeEvent)
}
