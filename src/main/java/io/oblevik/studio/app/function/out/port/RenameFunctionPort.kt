/*
 * Outbound port for a rename event, returning no result to the caller.
 */
package io.oblevik.studio.app.function.out.port

interface RenameFunctionPort {
    fun handle(event: RenameFunctionEvent)
}
