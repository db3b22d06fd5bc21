/*
 * Carries the region, profile and source version number to clone from, plus the new version's
 * number and optional description.
 */
package io.oblevik.studio.app.region.dto

data class CloneVersionCommand(
    val regionCode: String,
    val versionNumber: String,
    val profileCode: String,
    val cloneVersion: CloneVersion
) {
    data class CloneVersion(
        val versionNumber: String,
        val description: String?
    )
}
