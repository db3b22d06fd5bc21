/*
 * Requests detaching elements of one type, by code set, from the current profile.
 */
package io.oblevik.studio.app.profile.dto

import io.oblevik.studio.domain.commons.ElementType

data class DetachFromProfileCommand(val type: ElementType,
                                    val codes: Set<String>,
                                    val currentProfileCode: String) {
}
