/*
 * Outbound port that accepts a SavePasswordTokenEvent and returns nothing.
 */
package io.oblevik.studio.app.passwordtoken.out.port

interface SavePasswordTokenPort {
    fun handle(event: SavePasswordTokenEvent)
}
