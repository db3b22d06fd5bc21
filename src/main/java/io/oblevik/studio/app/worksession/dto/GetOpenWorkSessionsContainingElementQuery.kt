/*
 * Describes a lookup of open work sessions by element name and type and turns it into the port
 * event. Flow names get the flow prefix. Domain names are wrapped in slashes and prefixed with the
 * profile code.
 */
package io.oblevik.studio.app.worksession.dto

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.worksession.out.port.GetOpenWorkSessionsContainingElementEvent
import io.oblevik.studio.domain.commons.ElementType

data class GetOpenWorkSessionsContainingElementQuery(
    val rawName: String,
    val type: ElementType,
    val profileCode: String?
) {
    /**
     * Only FLOW names are prefixed; every other type keeps rawName.
     */
    val name: String
        get() = if (type == ElementType.FLOW) FlowPrefix.withPrefix(rawName)
        else rawName

    /**
     * regionVersionId goes into the event unchanged.
     */
    internal fun toEvent(regionVersionId: Int?) =
        GetOpenWorkSessionsContainingElementEvent(
            buildName(),
            type,
            regionVersionId
        )

    private fun buildName() =
        when (type) {
            ElementType.DOMAIN -> {
                // For example, DOMAIN with rawName "a/b" and profileCode "P" gives "a/b/", then
                // "/a/b/", then "P/a/b/".
                val name = name
                    .let { if (!it.endsWith("/")) "$it/" else it }
                    .let { if (!it.startsWith("/")) "/$it" else it }
                profileCode + name
            }
            else -> name
        }

}
