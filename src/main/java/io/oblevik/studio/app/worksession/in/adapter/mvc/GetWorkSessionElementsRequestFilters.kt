/*
 * Binds the optional type and code request parameters of an elements request, with code annotated
 * NullOrNotBlank, and converts both into the query's filter object.
 */
package io.oblevik.studio.app.worksession.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.NullOrNotBlank
import io.oblevik.studio.app.worksession.dto.GetWorkSessionElementsQuery
import io.oblevik.studio.domain.commons.ElementType
import org.springframework.web.bind.annotation.RequestParam

data class GetWorkSessionElementsRequestFilters(
    @param:RequestParam(required = false) val type: ElementType?,
    @param:RequestParam(required = false)
    @field:NullOrNotBlank
    val code: String?
) {
    /**
     * Passes both values as they are, including nulls for absent parameters.
     */
    fun toQueryFilters() = GetWorkSessionElementsQuery.Filters(type, code)
}
