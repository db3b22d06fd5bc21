/*
 * Outbound contract that applies a version update event and returns nothing.
 */
package io.oblevik.studio.app.region.out.port

fun interface UpdateVersionPort {

    fun handle(event: UpdateVersionEvent)
}
