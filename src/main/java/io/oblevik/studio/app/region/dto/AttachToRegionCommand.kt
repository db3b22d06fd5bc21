/*
 * Names elements by type and codes to attach to a region's listed versions; sets drop duplicates.
 */
package io.oblevik.studio.app.region.dto

import io.oblevik.studio.domain.commons.ElementType

data class AttachToRegionCommand(
    val type: ElementType,
    val codes: Set<String>,
    val regionCode: String,
    val versions: Set<String>,
    val profileCode: String
)
