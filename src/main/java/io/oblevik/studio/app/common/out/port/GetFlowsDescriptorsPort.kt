/*
 * Outbound port that returns flow descriptors for a GetFlowsEvent request.
 */
package io.oblevik.studio.app.common.out.port

interface GetFlowsDescriptorsPort {
    fun handle(event: GetFlowsEvent): List<FlowDescriptor>
}
