/*
 * Lists profiles: it checks read access first, then wraps whatever the profiles port returns in a
 * result.
 */
package io.oblevik.studio.app.profile.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.profile.dto.GetProfilesQuery
import io.oblevik.studio.app.profile.dto.GetProfilesResult
import io.oblevik.studio.app.profile.out.port.GetProfilesPort
import io.oblevik.studio.app.security.AuthorizationFacade

class GetProfilesUseCase(
    private val getProfilesPort: GetProfilesPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetProfilesQuery, GetProfilesResult> {
    override fun handle(input: GetProfilesQuery): GetProfilesResult {
        // Precedes the port call, so profiles are only queried once this check has run.
        authorizationFacade.checkGetProfilesAccess()
        val profiles = getProfilesPort.handle()
        return GetProfilesResult.from(profiles)
    }
}
