/*
 * Not-found error for an element absent from a work session; parameters are ordered element id
 * first, then session id, the same order as in the message.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class WorkSessionElementDoesNotExistStudioException(workSessionElementId: Int, workSessionId: Int) : StudioResourceNotFoundException(
    "Work session element $workSessionElementId does not exist in work session $workSessionId.",
    MessageCode.WORK_SESSION_ELEMENT_DOES_NOT_EXIST,
    arrayOf(workSessionElementId, workSessionId)
)
