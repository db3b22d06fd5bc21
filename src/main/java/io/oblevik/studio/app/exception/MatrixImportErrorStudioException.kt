/*
 * Reports a failed CSV matrix import, putting the collected error text into the message and also
 * using it as the single parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class MatrixImportErrorStudioException(errorMessages: String) : StudioException(
    message = "Error while importing csv file: $errorMessages",
    messageCode = MessageCode.MATRIX_IMPORT_ERROR,
    parameters = arrayOf(errorMessages)
)
