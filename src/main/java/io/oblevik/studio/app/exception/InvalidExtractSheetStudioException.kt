package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

/**
 * The caller chooses the message code and parameters; the message text stays fixed.
 */
class InvalidExtractSheetStudioException(messageCode: MessageCode, parameters: Array<Any>) :
    StudioException(message = "Invalid sheet with extract", messageCode, parameters)
