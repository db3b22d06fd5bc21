/*
 * Holds the JSON body of a find-usages call and turns it into a FindUsagesQuery, adding the
 * profile code taken from the query string.
 */
package io.oblevik.studio.app.search.`in`.adapter.mvc

import io.oblevik.studio.app.search.`in`.port.FindUsagesQuery
import io.oblevik.studio.domain.search.SearchTargetType
import jakarta.validation.constraints.NotBlank

data class FindUsagesRequest(

  @field:NotBlank
  val code: String,

  val searchTargetType: SearchTargetType
) {
  /**
   * profileCode may be null and is passed on unchanged.
   */
  fun toQuery(profileCode: String?): FindUsagesQuery =
    FindUsagesQuery(code, profileCode, searchTargetType)
}
