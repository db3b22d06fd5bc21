/*
 * Outbound port that accepts attach events; handle returns nothing to its caller.
 */
package io.oblevik.studio.app.region.out.port

interface AttachToRegionPort {
    fun handle(event: AttachToRegionEvent)
}
