/*
 * Outbound port that accepts clone-version requests; handle returns nothing to its caller.
 */
package io.oblevik.studio.app.region.out.port

interface CloneVersionPort {

    fun handle(event: CloneVersionEvent)
}
