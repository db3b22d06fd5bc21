package io.oblevik.studio.domain.flow

import io.oblevik.studio.domain.function.vo.Description
import io.oblevik.studio.domain.region.RegionHeader
import java.time.LocalDateTime

/**
 * A flow as stored. The code carries the flow prefix. head is false for the caller's work-session
 * copy; head and lastUpdate are set only by reads.
 */
data class Flow(
    val code: String,
    val description: Description?,
    val body: FlowBody?,
    val tags: Set<String>?,
    val region: RegionHeader? = null,
    val profileCode: String? = null,
    val head: Boolean? = null,
    val lastUpdate: LocalDateTime? = null,
)
