/*
 * Outbound contract that turns one historical function event into raw bytes.
 */
package io.oblevik.studio.app.function.out.port

interface ExportHistoricalFunctionPort {
    fun handle(event: ExportHistoricalFunctionEvent): ByteArray
}
