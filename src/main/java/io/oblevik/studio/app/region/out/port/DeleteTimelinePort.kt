/*
 * Outbound port that accepts timeline-deletion requests; handle returns nothing to its caller.
 */
package io.oblevik.studio.app.region.out.port

interface DeleteTimelinePort {
    fun handle(event: DeleteTimelineEvent)
}
