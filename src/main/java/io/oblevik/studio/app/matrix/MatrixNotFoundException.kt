/*
 * Reports a missing matrix for a decision table code, either the current one or the one at a
 * history event, with a separate message code for each case.
 */
package io.oblevik.studio.app.matrix

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioResourceNotFoundException

class MatrixNotFoundException: StudioResourceNotFoundException {

    constructor(code: String)
            : super("Matrix for decision table $code not found.", MessageCode.MATRIX_NOT_FOUND, code)

    /**
     * Takes the event id first, but passes it to the superclass after the code.
     */
    constructor(historyEventId: Int, code: String)
            : super("Matrix for historical decision table $code for history event id $historyEventId has not been found",
        MessageCode.MATRIX_NOT_FOUND_BY_HISTORY_ID, code, historyEventId)
}
