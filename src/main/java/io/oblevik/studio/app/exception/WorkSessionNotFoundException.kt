/*
 * Not-found error for a work session id; both constructors give the same message and the parameter
 * array [id], and differ only in whether a cause is kept.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class WorkSessionNotFoundException : StudioResourceNotFoundException {
    constructor(workSessionId: Int) : super(
        "Work session with id: $workSessionId not found!",
        MessageCode.WORK_SESSION_NOT_FOUND,
        arrayOf(workSessionId)
    )
    /**
     * Same text and parameters as the constructor above, but chains the given exception as cause.
     */
    constructor(workSessionId: Int, cause: Exception) : super(
        "Work session with id: $workSessionId not found!",
        MessageCode.WORK_SESSION_NOT_FOUND,
        arrayOf(workSessionId),
        cause
    )
}
