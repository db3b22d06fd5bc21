/*
 * Wraps a result's collection list in a response object, converting each entry with
 * CollectionAccessInfoDto.from.
 */
package io.oblevik.studio.app.security

import io.oblevik.studio.app.security.dto.GetDomainConfigurationCollectionAccessInfoResult

data class GetDomainConfigurationCollectionAccessInfoResponse(val collections: List<CollectionAccessInfoDto>) {

    companion object {

        fun from(result: GetDomainConfigurationCollectionAccessInfoResult): GetDomainConfigurationCollectionAccessInfoResponse {
            // Keeps the result's order and size; an empty result list yields an empty response
            // list.
            val collections = result.collections.map(CollectionAccessInfoDto::from);

            return GetDomainConfigurationCollectionAccessInfoResponse(collections)
        }
    }
}
