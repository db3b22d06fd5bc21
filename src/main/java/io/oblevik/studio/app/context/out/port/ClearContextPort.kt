/*
 * Outbound port that receives a profile code and returns nothing, so any result shows only in its
 * side effects.
 */
package io.oblevik.studio.app.context.out.port

interface ClearContextPort {

    fun handle(event: ClearContextEvent)
}
