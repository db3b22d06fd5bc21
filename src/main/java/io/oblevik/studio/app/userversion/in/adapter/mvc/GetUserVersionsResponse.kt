/*
 * Shapes the version listing for one region as a JSON reply. from copies the region code from a
 * GetUserVersionsResult. It then maps each of that result's version entries, in order, to a nested
 * UserVersionResponse with the same number, description and both active flags.
 */
package io.oblevik.studio.app.userversion.`in`.adapter.mvc

import io.oblevik.studio.app.userversion.dto.GetUserVersionsResult

data class GetUserVersionsResponse(
    val regionCode: String,
    val versions: List<UserVersionResponse>,
) {
    data class UserVersionResponse(
        val number: String,
        val description: String?,
        val userActive: Boolean,
        val systemActive: Boolean
    )
    companion object {
        fun from(result: GetUserVersionsResult) : GetUserVersionsResponse {
            return GetUserVersionsResponse(
                regionCode = result.regionCode,
                versions = userVersionResponses(result.versions)
            )
        }

        /**
         * Maps one to one, so an empty input gives an empty versions list rather than null.
         */
        private fun userVersionResponses(versions: List<GetUserVersionsResult.UserVersionResult>): List<UserVersionResponse> {
            return versions.map { v ->
                UserVersionResponse(
                    number = v.number,
                    description = v.description,
                    userActive = v.userActive,
                    systemActive = v.systemActive
                )
            }
        }
    }
}
