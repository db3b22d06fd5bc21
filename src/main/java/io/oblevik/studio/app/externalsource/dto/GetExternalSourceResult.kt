/*
 * Flattens a domain ExternalSource into the read result through the companion from(), copying each
 * field one to one.
 */
package io.oblevik.studio.app.externalsource.dto

import io.oblevik.studio.domain.decisiontables.ExternalSource

data class GetExternalSourceResult(
        val inMemoryQuery: String?,
        val nonMemoryQuery: String?,
        val datasource: String,
        val autoRefresh: Boolean,
        val autoRefreshPeriod: String
) {
    companion object {
        fun from(result: ExternalSource): GetExternalSourceResult {
            // A null autoRefreshPeriod becomes an empty string, so this field is never null, while
            // both queries stay nullable.
            return GetExternalSourceResult(
                    inMemoryQuery = result.inMemoryQuery,
                    nonMemoryQuery = result.nonMemoryQuery,
                    datasource = result.datasource,
                    autoRefresh = result.autoRefresh,
                    autoRefreshPeriod = result.autoRefreshPeriod ?: ""
            )
        }
    }
}
