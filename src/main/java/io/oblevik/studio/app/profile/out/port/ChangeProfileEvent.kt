/*
 * Describes moving a set of same-typed elements between profiles, built from either an assign or a
 * detach command. The elements' current profile code is passed in by the caller rather than read
 * from the command.
 */
package io.oblevik.studio.app.profile.out.port

import io.oblevik.studio.app.profile.dto.AssignToProfileCommand
import io.oblevik.studio.app.profile.dto.DetachFromProfileCommand
import io.oblevik.studio.domain.commons.ElementType

data class ChangeProfileEvent(
    val type: ElementType,
    val codes: Set<String>,
    val currentProfileCode: String?,
    val newProfileCode: String?,
) {

  companion object {

    /**
     * The target profile comes from the command; either code may be null.
     */
    fun from(
        command: AssignToProfileCommand,
        actualProfileCode: String?,
    ) = ChangeProfileEvent(
        type = command.type,
        codes = command.codes,
        currentProfileCode = actualProfileCode,
        newProfileCode = command.newProfileCode,
    )

    /**
     * Detaching always yields a null newProfileCode.
     */
    fun from(
        command: DetachFromProfileCommand,
        actualProfileCode: String?,
    ) = ChangeProfileEvent(
        type = command.type,
        codes = command.codes,
        currentProfileCode = actualProfileCode,
        newProfileCode = null,
    )

  }
}
