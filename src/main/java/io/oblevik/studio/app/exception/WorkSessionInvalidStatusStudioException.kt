/*
 * Reports a publish stopped by an invalid work session status, keeping the underlying exception as
 * cause and the id as the only parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class WorkSessionInvalidStatusStudioException(
        workSessionId: Int,
        exception: Exception
) : StudioException(
        "Work session with id: $workSessionId publishing interrupted! Invalid work session status.",
        MessageCode.WORK_SESSION_INVALID_STATUS,
        arrayOf(workSessionId),
        exception)
