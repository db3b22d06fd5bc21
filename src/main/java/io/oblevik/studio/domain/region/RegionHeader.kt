package io.oblevik.studio.domain.region

/**
 * The region version an element is assigned to: region [code] and version number [version].
 */
data class RegionHeader(
    val code: String,
    val version: String,
)
