/*
 * Outbound port that accepts detach events; handle returns nothing to its caller.
 */
package io.oblevik.studio.app.region.out.port

interface DetachFromRegionPort {
    fun handle(event: DetachFromRegionEvent)
}
