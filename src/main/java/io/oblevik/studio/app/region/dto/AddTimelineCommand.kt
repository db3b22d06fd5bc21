/*
 * Carries an add-timeline request for one region and profile, holding the version number and its
 * validFrom time.
 */
package io.oblevik.studio.app.region.dto

import java.time.LocalDateTime

data class AddTimelineCommand(
    val regionCode: String,
    val profileCode: String,
    val addTimeline: AddTimeline
) {
    class AddTimeline(
        val versionNumber: String,
        val validFrom: LocalDateTime
    )
}
