/*
 * Reports a publish blocked because editing is disabled for some region versions; the list is
 * joined with ", " for both the message and the second parameter, so ["1.0", "2.0"] becomes "1.0,
 * 2.0" and an empty list an empty string.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class WorkSessionEditDisabledStudioException (
        workSessionId: Int,
        versions: List<String>
) : StudioException (
    "Work session with id: $workSessionId publishing interrupted! Editing is blocked for following versions of regions: ${versions.joinToString(", ")}.",
    MessageCode.WORK_SESSION_EDIT_DISABLED,
    arrayOf(workSessionId, versions.joinToString(", "))
)
