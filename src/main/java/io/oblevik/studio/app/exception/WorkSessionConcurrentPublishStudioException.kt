/*
 * Reports a publish stopped by concurrent publishing, keeping the underlying exception as cause
 * and the work session id as the only parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class WorkSessionConcurrentPublishStudioException(
    workSessionId: Int,
    exception: Exception
) : StudioException(
    "Work session with id: $workSessionId publishing interrupted! Concurrent publishing detected!",
    MessageCode.WORK_SESSION_CONCURRENT_PUBLISH,
    arrayOf(workSessionId),
    exception
)
