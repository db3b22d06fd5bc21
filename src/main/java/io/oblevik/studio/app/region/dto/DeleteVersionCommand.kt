package io.oblevik.studio.app.region.dto

/**
 * Represents a command to delete a version from a region in a specific profile.
 *
 * @property regionCode The code of the region to which the version belongs.
 * @property versionNumber The version number of the version to be deleted.
 * @property profileCode The code of the profile to which the region belongs.
 */
data class DeleteVersionCommand(
    val regionCode: String,
    val versionNumber: String,
    val profileCode: String
)
