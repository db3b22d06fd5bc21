/*
 * Context type not found by code; it extends StudioException, not StudioResourceNotFoundException.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class ContextTypeNotFoundException(code: String) : StudioException(
    message = "Context type with code: $code not found!",
    messageCode = MessageCode.CONTEXT_TYPE_NOT_FOUND,
    parameters = arrayOf(code)
  )
