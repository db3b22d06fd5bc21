package io.oblevik.studio.app.diagnostic.out.port

import java.time.LocalDateTime

/**
 * Both time bounds default to null, so an event built with no arguments has no window bounds.
 */
class GetRuntimeInfoEvent(
    val timestampFrom: LocalDateTime? = null,
    val timestampTo: LocalDateTime? = null,
)
