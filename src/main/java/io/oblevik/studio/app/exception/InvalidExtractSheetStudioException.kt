/*
 * Reports an invalid extract sheet with a fixed message, while the caller chooses the message code
 * and any parameters.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

/**
 * The varargs are copied into a new array for the parameter-array constructor, so parameters is an
 * empty array, not null, when none are given.
 */
class InvalidExtractSheetStudioException(messageCode: MessageCode, vararg parameters: Any) :
    StudioException(message = "Invalid sheet with extract", messageCode, arrayOf(*parameters))
