/*
 * Describes one returned function; description, region header and profile code may be null, and
 * all other fields are required.
 */
package io.oblevik.studio.app.function.dto

import io.oblevik.studio.domain.function.vo.FunctionType
import io.oblevik.studio.domain.region.RegionHeader

data class GetFunctionResult(
    val code: String,
    val arguments: List<StudioFunctionArgumentResponse>,
    val body: String,
    val type: FunctionType,
    val description: String?,
    val region: RegionHeader?,
    val tags: Set<String>,
    val profileCode: String?
)
