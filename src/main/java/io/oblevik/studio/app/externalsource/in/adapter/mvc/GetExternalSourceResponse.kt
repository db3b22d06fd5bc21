/*
 * Maps a facade result, field for field, into the JSON body returned by the get endpoint.
 */
package io.oblevik.studio.app.externalsource.`in`.adapter.mvc

import io.oblevik.studio.app.externalsource.dto.GetExternalSourceResult

data class GetExternalSourceResponse(
    val inMemoryQuery: String?,
    val nonMemoryQuery: String?,
    val datasource: String,
    val autoRefresh: Boolean,
    val autoRefreshPeriod: String,
) {

    companion object {
        /**
         * Arguments are passed by position, so their order must match the constructor; swapping
         * the two nullable query fields on either class would compile unnoticed.
         */
        fun from(result: GetExternalSourceResult): GetExternalSourceResponse {
            return GetExternalSourceResponse(
                result.inMemoryQuery, result.nonMemoryQuery,
                result.datasource, result.autoRefresh, result.autoRefreshPeriod
            )
        }
    }
}
