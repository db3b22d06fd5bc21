/*
 * Reports that no matrix exists for a decision table; because it extends
 * StudioResourceNotFoundException, a catch on that base type also catches it.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class MatrixNotFoundStudioException(decisionTableCode: String) : StudioResourceNotFoundException(
    message = "Matrix for decision table $decisionTableCode has not been found",
    messageCode = MessageCode.MATRIX_NOT_FOUND,
    parameters = arrayOf(decisionTableCode)
)
