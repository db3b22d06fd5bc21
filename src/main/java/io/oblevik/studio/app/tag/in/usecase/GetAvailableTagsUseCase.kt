/*
 * Checks access to available tags, fetches them from GetAvailableTagsPort and wraps them in a
 * GetAvailableTagsResult.
 */
package io.oblevik.studio.app.tag.`in`.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.tag.dto.GetAvailableTagsQuery
import io.oblevik.studio.app.tag.dto.GetAvailableTagsResult
import io.oblevik.studio.app.tag.out.port.GetAvailableTagsPort

class GetAvailableTagsUseCase(
    private val getAvailableTagsPort: GetAvailableTagsPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetAvailableTagsQuery, GetAvailableTagsResult> {

    override fun handle(input: GetAvailableTagsQuery): GetAvailableTagsResult {
        authorizationFacade.checkGetAvailableTagsAccess()

        // The query is not read; the port call takes no arguments, so the port's output alone
        // decides the result.
        val tags = getAvailableTagsPort.handle()

        return GetAvailableTagsResult(tags)
    }
}
