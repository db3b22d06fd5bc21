package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

/**
 * Another role already has this code.
 */
class RoleAlreadyExistsStudioException(code: String) : StudioException(
    message = "Role: $code already exists!",
    messageCode = MessageCode.ROLE_ALREADY_EXISTS,
    parameters = arrayOf(code)
)
