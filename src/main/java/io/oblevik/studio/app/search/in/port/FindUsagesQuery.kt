/*
 * Input for a usage lookup: an element code, an optional profile code and a target type.
 */
package io.oblevik.studio.app.search.`in`.port

import io.oblevik.studio.domain.search.SearchTargetType

data class FindUsagesQuery(val code: String, val profileCode: String?, val searchTargetType: SearchTargetType
)
