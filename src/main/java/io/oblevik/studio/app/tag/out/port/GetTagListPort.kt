/*
 * Outgoing port mapping a tag-list query event to tags with details.
 */
package io.oblevik.studio.app.tag.out.port

import io.oblevik.studio.app.tag.out.GetTagListEvent
import io.oblevik.studio.domain.tag.TagWithDetails

interface GetTagListPort {

    fun handle(event: GetTagListEvent): List<TagWithDetails>
}
