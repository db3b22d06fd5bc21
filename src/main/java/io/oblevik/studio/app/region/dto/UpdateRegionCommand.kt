package io.oblevik.studio.app.region.dto

/**
 * Command object for updating a region
 */
data class UpdateRegionCommand(
    val regionCode: String,
    val profileCode: String,
    val updateRegion: UpdateRegion
) {
    /**
     * The description is the only field this command can change, and it may be null.
     */
    data class UpdateRegion(
        val description: String?
    )
}
