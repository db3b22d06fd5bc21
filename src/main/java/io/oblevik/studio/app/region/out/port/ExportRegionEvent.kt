/*
 * Export request keyed only by a profile code; it names no region.
 */
package io.oblevik.studio.app.region.out.port

data class ExportRegionEvent(
    val profileCode: String
)
