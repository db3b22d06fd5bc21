/*
 * Binds the optional query parameters for listing decision tables, validates each one that is
 * present, and converts them into the list query's filter object. Absent parameters stay null,
 * except onlySessionChanged, which defaults to false.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.EachNotBlank
import io.oblevik.studio.app.common.validation.NullOrNotBlank
import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableListQuery
import java.time.LocalDateTime
import org.springframework.format.annotation.DateTimeFormat
import org.springframework.format.annotation.DateTimeFormat.ISO.DATE_TIME
import org.springframework.web.bind.annotation.RequestParam

data class GetDecisionTableListRequestFilters(
    @RequestParam(required = false)
    @field:NullOrNotBlank
    val code: String?,
    @RequestParam(required = false)
    @field:EachNotBlank
    val types: Set<String>?,
    @RequestParam(required = false)
    @field:EachNotBlank
    val tags: Set<String>?,
    @RequestParam(required = false)
    @field:EachNotBlank
    val regions: Set<String>?,
    @RequestParam(required = false)
    @field:DateTimeFormat(iso = DATE_TIME)
    val updateFrom: LocalDateTime?,
    @RequestParam(required = false)
    @field:DateTimeFormat(iso = DATE_TIME)
    val updateTo: LocalDateTime?,
    @RequestParam(required = false)
    val onlySessionChanged: Boolean = false,
) {
    
    /**
     * The arguments are positional: types goes last, after onlySessionChanged, unlike the
     * declaration order here.
     */
    fun toQueryFilters() =
        GetDecisionTableListQuery.Filters(code, tags, regions, updateFrom, updateTo, onlySessionChanged, types)
}
