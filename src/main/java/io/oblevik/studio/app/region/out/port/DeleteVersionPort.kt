/*
 * Outbound port that accepts version-deletion requests; handle returns nothing to its caller.
 */
package io.oblevik.studio.app.region.out.port

interface DeleteVersionPort {
    fun handle(event: DeleteVersionEvent)
}
