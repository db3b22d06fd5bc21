/*
 * Holds an unconstrained, nullable version description, and toCommand packs it with three codes
 * into an UpdateVersionCommand.
 */
package io.oblevik.studio.app.region.`in`.adapter.mvc

import io.oblevik.studio.app.region.dto.UpdateVersionCommand

data class UpdateVersionRequest(
    val description: String?
) {
    fun toCommand(regionCode: String, versionNumber: String, profileCode: String) = UpdateVersionCommand(
        regionCode,
        versionNumber,
        profileCode,
        UpdateVersionCommand.UpdateVersion(
            description = description
        )
    )
}
