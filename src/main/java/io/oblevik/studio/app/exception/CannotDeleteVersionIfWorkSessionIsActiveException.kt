/*
 * Rejects deleting a version during an active work session; the message shows it as
 * region/version, e.g. EU/3, and no parameters are passed.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class CannotDeleteVersionIfWorkSessionIsActiveException(
    regionCode: String,
    versionNumber: String,
    profileCode: String
) : StudioException(
        message = "Cannot delete version: $regionCode/$versionNumber profile: $profileCode if work session is active.",
        messageCode = MessageCode.CANNOT_DELETE_VERSION_IF_WORK_SESSION_IS_ACTIVE
    )
