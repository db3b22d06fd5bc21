/*
 * Defines an outbound contract that receives a DeleteFlowsEvent and returns no result.
 */
package io.oblevik.studio.app.flow.out.port

interface DeleteFlowsPort {

    fun handle(event: DeleteFlowsEvent)
}
