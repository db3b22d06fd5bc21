/*
 * Declares two security queries. One returns general access info, and the other returns access
 * info for domain-configuration collections; each maps a query object directly to its result
 * object.
 */
package io.oblevik.studio.app.security.usecase

import io.oblevik.studio.app.security.dto.GetAccessInfoQuery
import io.oblevik.studio.app.security.dto.GetAccessInfoResult
import io.oblevik.studio.app.security.dto.GetDomainConfigurationCollectionAccessInfoQuery
import io.oblevik.studio.app.security.dto.GetDomainConfigurationCollectionAccessInfoResult

interface SecurityFacade {
    fun getAccessInfo(query: GetAccessInfoQuery): GetAccessInfoResult;
    fun getDomainConfigurationCollectionAccessInfo(query: GetDomainConfigurationCollectionAccessInfoQuery): GetDomainConfigurationCollectionAccessInfoResult;
}
