/*
 * Carries an external source's query, datasource and auto-refresh settings out of the MVC adapter,
 * and the companion factory copies each field of a GetHistoricalExternalSourceResult across
 * unchanged.
 */
package io.oblevik.studio.app.externalsource.`in`.adapter.mvc

import io.oblevik.studio.app.externalsource.dto.GetHistoricalExternalSourceResult

data class GetHistoricalExternalSourceResponse(
    val inMemoryQuery: String?,
    val nonMemoryQuery: String?,
    val datasource: String,
    val autoRefresh: Boolean,
    val autoRefreshPeriod: String
) {
    companion object {
        /**
         * Arguments are positional, so reordering them would silently swap the two nullable query
         * strings.
         */
        fun from(result: GetHistoricalExternalSourceResult) =
            GetHistoricalExternalSourceResponse(
                result.inMemoryQuery,
                result.nonMemoryQuery,
                result.datasource,
                result.autoRefresh,
                result.autoRefreshPeriod
            )
    }
}
