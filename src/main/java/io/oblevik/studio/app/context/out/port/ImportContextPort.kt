/*
 * Outbound port that receives the imported text with its profile code and returns nothing.
 */
package io.oblevik.studio.app.context.out.port

interface ImportContextPort {

    fun handle(event: ImportContextEvent)
}
