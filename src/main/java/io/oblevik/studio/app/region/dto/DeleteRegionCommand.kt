/*
 * Identifies the region to delete by its region code and profile code.
 */
package io.oblevik.studio.app.region.dto

data class DeleteRegionCommand(
    val regionCode: String,
    val profileCode: String
)
