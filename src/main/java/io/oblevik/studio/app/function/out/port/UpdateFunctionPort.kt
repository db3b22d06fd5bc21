/*
 * Outbound port applying an update event; it returns Unit, reporting no result.
 */
package io.oblevik.studio.app.function.out.port

interface UpdateFunctionPort {
    fun handle(event: UpdateFunctionEvent)
}
