/*
 * Carries a version change from the inbound command to the outbound view port; from copies the
 * version number and the region and profile codes one for one, without any checks.
 */
package io.oblevik.studio.app.userversion.out.port

import io.oblevik.studio.app.userversion.dto.ChangeUserVersionCommand

data class ChangeUserVersionEvent(
    val versionNumber: String,
    val regionCode: String,
    val profileCode: String
) {
    companion object {
        fun from(input: ChangeUserVersionCommand) = ChangeUserVersionEvent(
            versionNumber = input.versionNumber,
            regionCode = input.regionCode,
            profileCode = input.profileCode
        )
    }
}
