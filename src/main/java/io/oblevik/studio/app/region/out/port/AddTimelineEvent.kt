/*
 * Request to add a timeline entry, made of a version number and a validity start, to a profile's
 * region.
 */
package io.oblevik.studio.app.region.out.port

import java.time.LocalDateTime

class AddTimelineEvent(val regionCode: String, val profileCode: String, val addTimeline: AddTimeline) {
    class AddTimeline(val versionNumber: String, val validFrom: LocalDateTime)
}
