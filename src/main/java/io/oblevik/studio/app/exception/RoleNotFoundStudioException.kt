package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

/**
 * No role has this code.
 */
class RoleNotFoundStudioException(code: String) : StudioResourceNotFoundException(
    "Role: $code not found!",
    MessageCode.ROLE_NOT_FOUND,
    arrayOf(code)
)
