/*
 * Defines an outbound contract that returns the number of flows matching a CountFlowsEvent.
 */
package io.oblevik.studio.app.flow.out.port

interface CountFlowsPort {

    fun handle(event: CountFlowsEvent): Int
}
