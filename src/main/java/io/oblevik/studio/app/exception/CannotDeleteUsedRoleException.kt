/*
 * Rejects deleting a role that is still in use, keeping the underlying failure as cause and the
 * role as parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class CannotDeleteUsedRoleException(role: String, cause: Throwable) : StudioException(
    message = "Role: $role cannot be deleted because is already used.",
    messageCode = MessageCode.CANNOT_DELETE_ROLE_IF_IS_USED,
    parameters = arrayOf(role),
    cause = cause
)
