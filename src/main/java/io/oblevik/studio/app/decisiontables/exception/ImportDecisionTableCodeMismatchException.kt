/*
 * Signals that a decision table file's own code differs from the target code; a null file code
 * shows as "unknown" in the message arguments.
 */
package io.oblevik.studio.app.decisiontables.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class ImportDecisionTableCodeMismatchException(
    fileCode: String?,
    targetCode: String
) : StudioException(
    "Decision table code ($fileCode) does not match target code ($targetCode)",
    MessageCode.DECISION_TABLE_FILE_CODE_MISMATCH,
    arrayOf(fileCode ?: "unknown", targetCode)
)
