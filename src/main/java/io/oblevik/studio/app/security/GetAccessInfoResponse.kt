/*
 * Response built from an access info result by passing its use case flags, tag rights and profile
 * rights maps through as they are, with no filtering.
 */
package io.oblevik.studio.app.security

import io.oblevik.studio.app.security.dto.GetAccessInfoResult

data class GetAccessInfoResponse(
    val usecases: Map<String, Boolean>,
    val tags: Map<String, List<GetAccessInfoResult.TagRight>>,
    val profiles: Map<String, List<GetAccessInfoResult.ProfileRight>>

) {
    companion object {
        fun from(result: GetAccessInfoResult) = GetAccessInfoResponse(result.usecases, result.tags, result.profiles)
    }
}
