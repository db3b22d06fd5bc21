/*
 * Outgoing port that takes a delete-tag event and returns no result.
 */
package io.oblevik.studio.app.tag.out.port

interface DeleteTagPort {

    fun handle(event: DeleteTagEvent)
}
