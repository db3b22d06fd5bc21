/*
 * Holds an external source read from a decision table's history, built from the domain
 * ExternalSource through a single factory.
 */
package io.oblevik.studio.app.externalsource.dto

import io.oblevik.studio.domain.decisiontables.ExternalSource

data class GetHistoricalExternalSourceResult(
    val inMemoryQuery: String?,
    val nonMemoryQuery: String?,
    val datasource: String,
    val autoRefresh: Boolean,
    val autoRefreshPeriod: String,
) {

    companion object {
        /**
         * Copies each field unchanged except autoRefreshPeriod, where a null period becomes an
         * empty string, so this result never holds null there.
         */
        fun from(result: ExternalSource): GetHistoricalExternalSourceResult {
            return GetHistoricalExternalSourceResult(
                inMemoryQuery = result.inMemoryQuery,
                nonMemoryQuery = result.nonMemoryQuery,
                datasource = result.datasource,
                autoRefresh = result.autoRefresh,
                autoRefreshPeriod = result.autoRefreshPeriod ?: "",
            )
        }
    }
}
