/*
 * Takes a RejectWorkSessionEvent and returns nothing, so any effect lies in implementations.
 */
package io.oblevik.studio.app.worksession.out.port

interface RejectWorkSessionPort {
    fun handle(event: RejectWorkSessionEvent)
}
