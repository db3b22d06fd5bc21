/*
 * Outbound port that turns a profile code into raw bytes for export.
 */
package io.oblevik.studio.app.context.out.port

interface ExportContextPort {

    fun handle(event: ExportContextEvent) : ByteArray
}
