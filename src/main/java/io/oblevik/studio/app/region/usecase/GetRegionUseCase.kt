/*
 * Returns one region for a profile, with a version number and the current time. handle checks
 * access and loads the region through GetRegionPort. It then fetches the profile's user versions
 * and keeps the version flagged userActive for this region code. If there is none, it falls back
 * to the region's first version.
 */
package io.oblevik.studio.app.region.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.region.dto.GetRegionQuery
import io.oblevik.studio.app.region.dto.GetRegionResult
import io.oblevik.studio.app.region.out.port.GetRegionEvent
import io.oblevik.studio.app.region.out.port.GetRegionPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.userversion.out.port.GetUserVersionsEvent
import io.oblevik.studio.app.userversion.out.port.GetUserVersionsPort
import io.oblevik.studio.app.userversion.out.port.UserRegionView
import io.oblevik.studio.domain.region.Region
import java.time.LocalDateTime

class GetRegionUseCase(
    private val getRegionPort: GetRegionPort,
    private val getUserVersionsPort: GetUserVersionsPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetRegionQuery, GetRegionResult> {

    override fun handle(input: GetRegionQuery): GetRegionResult {
        authorizationFacade.checkGetRegionAccess(input.profileCode)
        return GetRegionEvent.from(input)
            .let { getRegionPort.handle(it) }
            .let { createResult(it, input) }
    }

    /**
     * The Pair holds the time first and the version second, and from receives them as (region,
     * version, time). The time is read after both port calls.
     */
    private fun createResult(region: Region, input: GetRegionQuery) =
        (getUserActiveVersion(input.profileCode, input.regionCode)
            ?: region.versions.first().number)
            .let { LocalDateTime.now() to it }
            .let { GetRegionResult.from(region, it.second, it.first) }

    /**
     * The user versions are fetched for this request alone and reduced to one number, or to null
     * when no entry matches.
     */
    private fun getUserActiveVersion(profileCode: String, regionCode: String) = GetUserVersionsEvent(profileCode)
        .let { getUserVersionsPort.handle(it) }
        .let { getUserActiveVersion(it, regionCode) }

    private fun getUserActiveVersion(userVersions: List<UserRegionView>, regionCode: String) = userVersions
        .find { it.regionCode == regionCode }
        ?.versions
        ?.find { it.userActive == true }
        ?.number
}
