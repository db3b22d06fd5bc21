/*
 * Binds the optional query parameters of the function listing and converts them into the query
 * layer's filter object. onlySessionChanged defaults to false when absent.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.EachNotBlank
import io.oblevik.studio.app.common.validation.NullOrNotBlank
import io.oblevik.studio.app.function.dto.GetFunctionListingQuery
import org.springframework.format.annotation.DateTimeFormat
import org.springframework.web.bind.annotation.RequestParam
import java.time.LocalDateTime

data class GetFunctionRequestFilters(
    @RequestParam(required = false) @field:NullOrNotBlank val code: String?,
    @RequestParam(required = false) @field:NullOrNotBlank val body: String?,
    @RequestParam(required = false) @field:EachNotBlank val types: Set<String>?,
    @RequestParam(required = false) @field:EachNotBlank val tags: Set<String>?,
    @RequestParam(required = false) @field:EachNotBlank val regions: Set<String>?,
    @RequestParam(required = false) @field:DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) val updateFrom: LocalDateTime?,
    @RequestParam(required = false) @field:DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) val updateTo: LocalDateTime?,
    @RequestParam(required = false) val onlySessionChanged: Boolean = false
) {
    fun toQueryFilters(): GetFunctionListingQuery.Filters {
        // Arguments are positional and ordered differently from the declaration above. tags,
        // regions and types share one type, as do updateFrom and updateTo, so a misordered change
        // would still compile.
        return GetFunctionListingQuery.Filters(
            code,
            tags,
            regions,
            updateFrom,
            updateTo,
            types,
            body,
            onlySessionChanged
        )
    }
}
