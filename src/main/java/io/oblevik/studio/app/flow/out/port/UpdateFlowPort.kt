/*
 * Outbound port whose implementations take an UpdateFlowEvent, built by UpdateFlowEvent.from, and
 * return nothing.
 */
package io.oblevik.studio.app.flow.out.port

interface UpdateFlowPort {
    fun handle(event: UpdateFlowEvent)
}
