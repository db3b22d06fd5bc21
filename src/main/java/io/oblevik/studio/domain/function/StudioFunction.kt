package io.oblevik.studio.domain.function

import io.oblevik.studio.domain.function.vo.Argument
import io.oblevik.studio.domain.function.vo.Body
import io.oblevik.studio.domain.function.vo.Code
import io.oblevik.studio.domain.function.vo.Description
import io.oblevik.studio.domain.function.vo.FunctionType
import io.oblevik.studio.domain.region.RegionHeader
import java.time.LocalDateTime

/**
 * A function as stored. head is false for the caller's work-session copy, archive is true for a
 * historical snapshot, and digest is a hash of the stored function used by extracts.
 */
data class StudioFunction(
    val code: Code,
    val type: FunctionType,
    val description: Description?,
    val body: Body,
    val arguments: List<Argument>,
    val tags: Set<String>,
    val region: RegionHeader?,
    val profileCode: String?,
    val lastUpdate: LocalDateTime,
    val head: Boolean,
    val archive: Boolean,
    val digest: String,
)
