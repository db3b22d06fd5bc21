/*
 * Work session elements not in an open session; the id list stays one parameter and prints as e.g.
 * [3, 7] in the message.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class ElementNotInOpenSessionStudioException(
    workSessionId: Int,
    workSessionElementsId: List<Int>
) : StudioException(
    message = "Elements with id: $workSessionElementsId in work session with id: $workSessionId is not in open session",
    messageCode = MessageCode.WORK_SESSION_ELEMENTS_IS_NOT_IN_OPEN,
    parameters = arrayOf(workSessionId, workSessionElementsId)
)
