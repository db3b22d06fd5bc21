/*
 * Outgoing port that applies a set-tags event and returns nothing.
 */
package io.oblevik.studio.app.tag.out.port

interface SetTagsPort {

    fun handle(event: SetTagsEvent)
}
