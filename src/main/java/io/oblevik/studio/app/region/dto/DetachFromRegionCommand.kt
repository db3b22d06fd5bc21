package io.oblevik.studio.app.region.dto

import io.oblevik.studio.domain.commons.ElementType

/**
 * Represents the command data used to detach elements from a region.
 *
 * @property type The type of the elements to be detached from the region.
 * @property codes The set of codes representing the elements to be detached.
 * @property profileCode The profile code associated with the elements and region.
 */
data class DetachFromRegionCommand(val type: ElementType, val codes: Set<String>, val profileCode: String)
