/*
 * Carries a region code and a profile code, both required non-null strings.
 */
package io.oblevik.studio.app.region.dto

data class DeleteTimelineCommand(
    val regionCode: String,
    val profileCode: String
)
