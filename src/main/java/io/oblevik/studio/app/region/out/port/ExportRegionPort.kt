/*
 * Outbound port that turns an export request into a byte array returned to the caller.
 */
package io.oblevik.studio.app.region.out.port

interface ExportRegionPort {
    fun handle(event: ExportRegionEvent): ByteArray
}
