/*
 * Outbound port that accepts region-deletion requests; handle returns nothing to its caller.
 */
package io.oblevik.studio.app.region.out.port

interface DeleteRegionPort {
    fun handle(event: DeleteRegionEvent)
}
