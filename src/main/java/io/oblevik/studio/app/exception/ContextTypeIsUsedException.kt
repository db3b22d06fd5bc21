/*
 * Error reporting that a context type is in use, with its code as the message parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class ContextTypeIsUsedException(code: String) : StudioException(
      message = "Context type with code: $code is used!",
      messageCode = MessageCode.CONTEXT_TYPE_IS_USED,
      parameters = arrayOf(code)
  )
