/*
 * Outbound port that returns function descriptors for a GetFunctionsEvent request.
 */
package io.oblevik.studio.app.common.out.port

interface GetFunctionsPort {
    fun handle(event: GetFunctionsEvent): List<FunctionDescriptor>
}
