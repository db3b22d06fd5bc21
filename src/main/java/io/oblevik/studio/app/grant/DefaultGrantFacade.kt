/*
 * Implements the grant facade by handing each query straight to the get-all-grants use case and
 * returning its list unchanged.
 */
package io.oblevik.studio.app.grant

import io.oblevik.studio.app.grant.dto.GetAllGrantsQuery
import io.oblevik.studio.app.grant.usecase.GetAllGrantsUseCase
import io.oblevik.studio.domain.grant.Grant

internal class DefaultGrantFacade(
    private val getAllGrantsUseCase: GetAllGrantsUseCase,
) : GrantFacade {
    override fun getAllGrants(query: GetAllGrantsQuery): List<Grant> = getAllGrantsUseCase.handle(query)
}
