/*
 * Reports that an action is unavailable while a work session is being published; both constructors
 * use the same message code and always keep the causing exception.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class WorkSessionLockedException : StudioException {
    /**
     * Form for an attempt to publish a given session: the id appears in the message and as the
     * only parameter.
     */
    constructor(workSessionId: Int, exception: Exception) : super(
        "Cannot publish work session with id: $workSessionId. Other work session is currently being published in the system. The current action is not available until the session has finished publishing.",
        MessageCode.WORK_SESSION_LOCKED,
        arrayOf(workSessionId),
        exception
    )
    /**
     * Form without an id: it calls a super constructor taking message, code and cause but no
     * parameter array.
     */
    constructor(exception: Exception) : super(
        "Work session is currently being published in the system. The current action is not available until the session has finished publishing.",
        MessageCode.WORK_SESSION_LOCKED,
        exception
    )
}
