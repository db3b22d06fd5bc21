package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

/**
 * Another user already has this login.
 */
class UserAlreadyExistsStudioException(login: String) : StudioException(
    message = "User: $login already exists!",
    messageCode = MessageCode.USER_ALREADY_EXISTS,
    parameters = arrayOf(login)
)
