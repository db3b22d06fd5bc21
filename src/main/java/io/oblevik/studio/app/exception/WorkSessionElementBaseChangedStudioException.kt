/*
 * Reports a publish stopped because elements in the work session changed meanwhile; the message
 * tells users to run a cohesion analysis, and only the id is passed as parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class WorkSessionElementBaseChangedStudioException(workSessionId: Int) : StudioException(
    "Work session with id: $workSessionId publishing interrupted! In the meantime, there has been a modification of the elements included in the work session. Run a work session cohesion analysis to see which elements have changed.",
    MessageCode.WORK_SESSION_ELEMENT_BASE_CHANGED,
    arrayOf(workSessionId)
)
