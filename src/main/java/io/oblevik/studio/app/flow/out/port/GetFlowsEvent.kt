/*
 * Bundles a profile, paging and a set of filters into one flow listing request for GetFlowsPort.
 * Every filter field is nullable, and onlySessionChanged defaults to false.
 */
package io.oblevik.studio.app.flow.out.port

import io.oblevik.studio.app.function.dto.GetFunctionListingQuery
import java.time.LocalDateTime
import org.springframework.data.domain.Pageable

data class GetFlowsEvent(val profileCode: String?, val pageable: Pageable, val filters: Filters) {
  class Filters(
    val code: String?,
    val tags: Set<String>?,
    val regions: Set<String>?,
    val updateFrom: LocalDateTime?,
    val updateTo: LocalDateTime?,
    val onlySessionChanged: Boolean = false,
  ) {
    companion object {
      /**
       * Uses empty sets rather than null for tags and regions, and leaves the code and date range
       * unset.
       */
      val EMPTY = Filters(code = null, tags = emptySet(), regions = emptySet(), updateFrom = null, updateTo = null)
    }
  }

  companion object {
    /**
     * Builds the event from a function listing query by copying its profile and pageable, and its
     * six filter fields into a new Filters.
     */
    fun from(query: GetFunctionListingQuery) = GetFlowsEvent(
      query.profileCode,
      query.pageable,
      query.filters.let {
        Filters(
          it.code,
          it.tags,
          it.regions,
          it.updateFrom,
          it.updateTo,
          it.onlySessionChanged,
        )
      }
    )
  }
}
