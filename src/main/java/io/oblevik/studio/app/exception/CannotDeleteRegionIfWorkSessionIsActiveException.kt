/*
 * Rejects deleting a profile's region during an active work session; both codes go into the
 * message text only, not parameters.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class CannotDeleteRegionIfWorkSessionIsActiveException(
    regionCode: String,
    profileCode: String
) : StudioException(
        message = "Cannot delete region: $regionCode profile: $profileCode if work session is active.",
        messageCode = MessageCode.CANNOT_DELETE_REGION_IF_WORK_SESSION_IS_ACTIVE
    )
