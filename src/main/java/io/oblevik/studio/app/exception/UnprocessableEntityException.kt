/*
 * Wraps a failure while processing a file, keeping it as cause; parameters are the file name and
 * the cause's message, with a null message turned into an empty string.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class UnprocessableEntityException(fileName: String, exception: Throwable) :
    StudioException (
        "Failed during process file: $fileName",
        MessageCode.UNPROCESSABLE_ENTITY,
        arrayOf(fileName, exception.message ?: ""),
        exception
    )
