/*
 * Pairs a region code with a profile code as one lookup request.
 */
package io.oblevik.studio.app.region.dto

data class GetRegionQuery(
    val regionCode: String,
    val profileCode: String
)
