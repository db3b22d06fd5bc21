/*
 * Outbound contract that exports the functions named in the event as bytes.
 */
package io.oblevik.studio.app.function.out.port

interface ExportManyFunctionPort {
    fun handle(event: ExportManyFunctionEvent): ByteArray
}
