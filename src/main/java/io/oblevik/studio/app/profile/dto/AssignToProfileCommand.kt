/*
 * Asks to move elements of one type, chosen by codes, from an optional current profile into a new
 * one.
 */
package io.oblevik.studio.app.profile.dto

import io.oblevik.studio.domain.commons.ElementType

data class AssignToProfileCommand (
    val type: ElementType,
    val codes: Set<String>,
    val currentProfileCode: String?,
    val newProfileCode: String
)
