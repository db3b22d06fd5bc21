/*
 * Outbound port that accepts add-timeline requests; handle returns nothing to its caller.
 */
package io.oblevik.studio.app.region.out.port

interface AddTimelinePort {
    fun handle(event: AddTimelineEvent)
}
