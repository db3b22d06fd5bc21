/*
 * Rejects deleting a profile while a work session is active, passing the profile code as the
 * message parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class CannotDeleteProfileIfWorkSessionIsActiveException(code: String) : StudioException(
    message = "Cannot delete profile: $code if work session is active!",
    messageCode = MessageCode.CANNOT_DELETE_PROFILE_ACTIVE_WORK_SESSION,
    parameters = arrayOf(code)
)
