package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

/**
 * No user has this login or e-mail address.
 */
class UserNotFoundStudioException(user: String) : StudioResourceNotFoundException(
    "User: $user not found!",
    MessageCode.USER_NOT_FOUND,
    arrayOf(user)
)
