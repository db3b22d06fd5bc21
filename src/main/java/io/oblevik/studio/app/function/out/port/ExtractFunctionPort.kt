/*
 * Outbound contract that returns bytes extracted for the event's functions.
 */
package io.oblevik.studio.app.function.out.port

interface ExtractFunctionPort {
    fun handle(event: ExtractFunctionEvent): ByteArray
}
