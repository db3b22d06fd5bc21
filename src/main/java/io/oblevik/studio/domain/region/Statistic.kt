package io.oblevik.studio.domain.region

/**
 * Element counts of a region version; `parameters` counts decision tables.
 */
data class Statistic(
    val domainElements: Long,
    val functions: Long,
    val parameters: Long,
    val flows: Long,
)
