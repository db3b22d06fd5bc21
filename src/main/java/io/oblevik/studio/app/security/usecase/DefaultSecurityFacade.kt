/*
 * Implements SecurityFacade by handing each of its two queries unchanged to a matching use case
 * and returning that use case's result as is. It keeps no state beyond the two injected use cases,
 * so its calls need no particular order.
 */
package io.oblevik.studio.app.security.usecase

import io.oblevik.studio.app.security.dto.GetAccessInfoQuery
import io.oblevik.studio.app.security.dto.GetAccessInfoResult
import io.oblevik.studio.app.security.dto.GetDomainConfigurationCollectionAccessInfoQuery
import io.oblevik.studio.app.security.dto.GetDomainConfigurationCollectionAccessInfoResult

class DefaultSecurityFacade(
    private val getAccessInfoUseCase: GetAccessInfoUseCase,
    private val getDomainConfigurationCollectionAccessInfoUseCase: GetDomainConfigurationCollectionAccessInfoUseCase
) : SecurityFacade {
    /**
     * Passes the query straight to GetAccessInfoUseCase.handle with no check or mapping.
     */
    override fun getAccessInfo(query: GetAccessInfoQuery): GetAccessInfoResult = this.getAccessInfoUseCase.handle(query)
    /**
     * Same pass-through, to the domain configuration collection use case.
     */
    override fun getDomainConfigurationCollectionAccessInfo(
        query: GetDomainConfigurationCollectionAccessInfoQuery
    ): GetDomainConfigurationCollectionAccessInfoResult = this.getDomainConfigurationCollectionAccessInfoUseCase.handle(query)
}
