/*
 * Holds one collection's access info: its code, plus each element entry converted through
 * ElementAccessInfoDto.from in the same order.
 */
package io.oblevik.studio.app.security

import io.oblevik.studio.app.security.dto.GetDomainConfigurationCollectionAccessInfoResult

data class CollectionAccessInfoDto(
    val code: String,
    val elements: List<ElementAccessInfoDto>
) {
    companion object {
        fun from(result: GetDomainConfigurationCollectionAccessInfoResult.CollectionAccessInfo) = CollectionAccessInfoDto(
            code = result.code,
            elements = result.elements.map { ElementAccessInfoDto.from(it) }
        )
    }
}
