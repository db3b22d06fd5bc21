package io.oblevik.studio.app.region.dto

/**
 * Command object for updating a version
 */
data class UpdateVersionCommand(
    val regionCode: String,
    val versionNumber: String,
    val profileCode: String,
    val updateVersion: UpdateVersion
) {
    /**
     * The description is the only field this command can change, and it may be null.
     */
    data class UpdateVersion(
        val description: String?
    )
}
