/*
 * Outbound port that applies a user version change event.
 */
package io.oblevik.studio.app.userversion.out.port

interface ChangeUserVersionViewPort {

    fun handle(event: ChangeUserVersionEvent)
}
