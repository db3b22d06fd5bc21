/*
 * Outgoing port that receives a create-tag event and returns nothing.
 */
package io.oblevik.studio.app.tag.out.port

interface CreateTagPort {
    fun handle(event: CreateTagEvent)
}
