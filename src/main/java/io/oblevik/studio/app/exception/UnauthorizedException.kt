/*
 * Reports a failed permission check; no parameter array is passed, so user and unmet requirement
 * appear only in the message text.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class UnauthorizedException(user: String, right: String) :
    StudioException(
        "User: $user is not authorized to perform specified action! Requirements not met: $right",
        MessageCode.UNAUTHORIZED_ACCESS
    )
