package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

/**
 * Some of the grants given to a role are not stored grants; they are the parameter.
 */
class GrantsDoNotExistStudioException(grants: Collection<String>) : StudioException(
    message = "Grants: $grants do not exist!",
    messageCode = MessageCode.GRANTS_DO_NOT_EXIST,
    parameters = arrayOf(grants.joinToString(", "))
)
