/*
 * Reports a publish stopped because some changed elements cannot be rebased, with the work session
 * id as the only parameter and no cause.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class WorkSessionRebaseImpossibleStudioException (workSessionId: Int)
    : StudioException(
        "Work session with id: $workSessionId publishing interrupted! Work session contains changes of elements for which rebase is impossible.",
        MessageCode.WORK_SESSION_REBASE_IMPOSSIBLE,
        arrayOf(workSessionId)
    )
