/*
 * Answers a tag list query: after an access check, the query's checkUsages flag goes to the
 * outbound port inside a GetTagListEvent, and the port's answer is mapped into the result type.
 */
package io.oblevik.studio.app.tag.`in`.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.tag.dto.GetTagListQuery
import io.oblevik.studio.app.tag.dto.GetTagListResult
import io.oblevik.studio.app.tag.out.GetTagListEvent
import io.oblevik.studio.app.tag.out.port.GetTagListPort

class GetTagListUseCase(
    private val getTagListPort: GetTagListPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<GetTagListQuery, GetTagListResult> {
    override fun handle(input: GetTagListQuery): GetTagListResult {
        // Runs before the port call, so a failed check stops the read.
        authorizationFacade.checkGetTagsAccess()

        val result = getTagListPort.handle(GetTagListEvent(input.checkUsages))

        return GetTagListResult.from(result)
    }
}
