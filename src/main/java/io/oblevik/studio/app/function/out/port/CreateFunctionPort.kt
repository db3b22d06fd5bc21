/*
 * Outbound contract that receives a create event and returns nothing.
 */
package io.oblevik.studio.app.function.out.port

interface CreateFunctionPort {
    fun handle(event: CreateFunctionEvent)
}
