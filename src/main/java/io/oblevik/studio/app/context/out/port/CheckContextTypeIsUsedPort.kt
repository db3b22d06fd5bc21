/*
 * Outbound port that takes an event holding an id and answers with a Boolean.
 */
package io.oblevik.studio.app.context.out.port

interface CheckContextTypeIsUsedPort {

    fun handle(event: CheckContextTypeIsUsedEvent) : Boolean
}
