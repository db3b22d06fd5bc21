package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

/**
 * Keeps the failure that stopped the reject as the cause; the id is the only parameter.
 */
class WorkSessionRejectFailedStudioException(
    workSessionId: Int,
    exception: Exception
) : StudioException(
    "Work session with id: $workSessionId could not be rejected!",
    MessageCode.WORK_SESSION_REJECT_FAILED,
    arrayOf(workSessionId),
    exception
)
