/*
 * Turns a region view from the outbound port into a result for callers: from copies the region
 * code and maps each version view, in order, to a flat result that keeps the number, the
 * description and both active flags.
 */
package io.oblevik.studio.app.userversion.dto

import io.oblevik.studio.app.userversion.out.port.UserRegionView

data class GetUserVersionsResult(
        val regionCode: String,
        val versions: List<UserVersionResult>
) {

    companion object {

        fun from(versionsView: UserRegionView) = GetUserVersionsResult(
                regionCode = versionsView.regionCode,
                versions = userVersionResults(versionsView.versions)
        )

        /**
         * An empty view list yields an empty result list, and a description stays null when the
         * view has none.
         */
        private fun userVersionResults(versions: List<UserRegionView.UserVersionView>): List<UserVersionResult> =
                versions.map { versionView ->
                    UserVersionResult(
                            number = versionView.number,
                            description = versionView.description,
                            userActive = versionView.userActive,
                            systemActive = versionView.systemActive
                    )
                }

    }

    data class UserVersionResult(
            val number: String,
            val description: String?,
            val userActive: Boolean,
            val systemActive: Boolean,
    )
}
