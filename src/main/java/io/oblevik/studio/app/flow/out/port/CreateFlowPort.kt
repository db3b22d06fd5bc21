/*
 * Defines an outbound contract that receives a CreateFlowEvent holding an already mapped domain
 * Flow.
 */
package io.oblevik.studio.app.flow.out.port

interface CreateFlowPort {

    fun handle(event: CreateFlowEvent)
}
