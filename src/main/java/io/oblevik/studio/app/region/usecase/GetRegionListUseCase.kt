/*
 * Lists the regions visible to a profile, each tagged with a version number and one shared
 * timestamp. handle checks access and loads the regions through GetRegionListPort. createResults
 * then fetches the profile's user versions once and maps each region through createResult. A
 * region's number is the one flagged userActive for that profile, or else the number of the
 * region's first version.
 */
package io.oblevik.studio.app.region.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.region.dto.GetRegionListQuery
import io.oblevik.studio.app.region.dto.GetRegionListResult
import io.oblevik.studio.app.region.out.port.GetRegionListEvent
import io.oblevik.studio.app.region.out.port.GetRegionListPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.userversion.out.port.GetUserVersionsEvent
import io.oblevik.studio.app.userversion.out.port.GetUserVersionsPort
import io.oblevik.studio.app.userversion.out.port.UserRegionView
import io.oblevik.studio.domain.region.Region
import java.time.LocalDateTime

class GetRegionListUseCase(
    private val getRegionListPort: GetRegionListPort,
    private val getUserVersionsPort: GetUserVersionsPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetRegionListQuery, List<GetRegionListResult>> {

    override fun handle(input: GetRegionListQuery): List<GetRegionListResult> {
        // This runs before either port call, so any exception from the check stops the request
        // before data is read.
        authorizationFacade.checkGetRegionsAccess(input.profileCode)
        return GetRegionListEvent(input.profileCode)
            .let { getRegionListPort.handle(it) }
            .let { createResults(input.profileCode, it) }
    }

    private fun createResults(profileCode: String, regions: List<Region>): List<GetRegionListResult> {
        // now is read once, so every result in the list carries the same timestamp.
        return LocalDateTime.now()
            .let { now -> getUserVersions(profileCode).let { userVersions -> Pair(userVersions, now) } }
            .let { (userVersions, now) -> regions.map { region -> createResult(region, userVersions, now) } }
    }

    private fun getUserVersions(profileCode: String) = GetUserVersionsEvent(profileCode)
        .let { getUserVersionsPort.handle(it) }

    /**
     * For example, if the user versions hold region A with version 3 flagged userActive, region A
     * gets 3. Region B, which has no entry there, gets its first version's number. An empty
     * versions list makes first() throw NoSuchElementException.
     */
    private fun createResult(region: Region, userVersions: List<UserRegionView>, now: LocalDateTime) =
        (getUserActiveVersion(userVersions, region.code)
            ?: region.versions.first().number)
            .let { GetRegionListResult.from(region, it, now) }

    private fun getUserActiveVersion(userVersions: List<UserRegionView>, regionCode: String) = userVersions
        .find { it.regionCode == regionCode }
        ?.versions
        ?.find { it.userActive == true }
        ?.number
}
