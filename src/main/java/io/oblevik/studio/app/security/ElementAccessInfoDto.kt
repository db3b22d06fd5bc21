/*
 * Holds one element's path, code and five permission flags, which from copies one to one from the
 * matching query result.
 */
package io.oblevik.studio.app.security

import io.oblevik.studio.app.security.dto.GetDomainConfigurationCollectionAccessInfoResult

data class ElementAccessInfoDto(
    val path: String,
    val code: String,
    val read: Boolean,
    val write: Boolean,
    val updateHeader: Boolean,
    val delete: Boolean,
    val clone: Boolean,
) {
    companion object {
        /**
         * No flag is derived or combined here; each boolean passes through unchanged.
         */
        fun from(result: GetDomainConfigurationCollectionAccessInfoResult.ElementAccessInfo) = ElementAccessInfoDto(
            path = result.path,
            code = result.code,
            read = result.read,
            write = result.write,
            updateHeader = result.updateHeader,
            delete = result.delete,
            clone = result.clone
        )
    }
}
