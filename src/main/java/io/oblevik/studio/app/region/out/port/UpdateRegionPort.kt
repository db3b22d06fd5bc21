/*
 * Outbound contract that applies a region update event and returns nothing.
 */
package io.oblevik.studio.app.region.out.port

fun interface UpdateRegionPort {

    fun handle(event: UpdateRegionEvent)
}
