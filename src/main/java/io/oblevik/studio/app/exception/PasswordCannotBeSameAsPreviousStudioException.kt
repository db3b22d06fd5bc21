package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

/**
 * The new password matches one of the user's recent passwords.
 */
class PasswordCannotBeSameAsPreviousStudioException(login: String) : StudioException(
    "New password of user $login is one of the previous ones",
    MessageCode.PASSWORD_CANNOT_BE_SAME_AS_PREVIOUS
)
