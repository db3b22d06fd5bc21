/*
 * Outbound contract that accepts a region import event and returns nothing.
 */
package io.oblevik.studio.app.region.out.port

fun interface ImportRegionPort {

    fun handle(event: ImportRegionEvent)
}
