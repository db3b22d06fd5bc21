package io.oblevik.studio.domain.test.vo

/**
 * Repeat a run count times or for durationSeconds seconds; the two are mutually exclusive.
 */
data class RepeatConfiguration(
    val count: Int?,
    val durationSeconds: Int?
)
