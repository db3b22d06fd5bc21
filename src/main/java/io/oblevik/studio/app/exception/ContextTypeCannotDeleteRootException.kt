/*
 * Rejects deleting a context type that is root, passing its code as the only message parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class ContextTypeCannotDeleteRootException(
    code: String
) : StudioException(
    message = "Context type with code: $code is root and cannot be deleted!",
    messageCode = MessageCode.CONTEXT_TYPE_CANNOT_DELETE_ROOT,
    parameters = arrayOf(code)
)
