/*
 * Outbound port that accepts region-creation requests; handle returns nothing to its caller.
 */
package io.oblevik.studio.app.region.out.port

interface CreateRegionPort {
    fun handle(event: CreateRegionEvent)
}
