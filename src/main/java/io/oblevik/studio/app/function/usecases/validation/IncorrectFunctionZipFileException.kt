/*
 * Exception for a function import archive that is incorrect or empty, carrying the
 * INCORRECT_FUNCTION_ZIP_FILE message code.
 */
package io.oblevik.studio.app.function.usecases.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class IncorrectFunctionZipFileException : StudioException("Functions import - incorrect or empty zip file ", MessageCode.INCORRECT_FUNCTION_ZIP_FILE)
