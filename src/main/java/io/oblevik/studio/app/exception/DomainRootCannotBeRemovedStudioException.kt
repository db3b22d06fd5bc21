/*
 * Rejects removing the domain root, with a fixed message and no parameters.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class DomainRootCannotBeRemovedStudioException : StudioException(
    message = "Root cannot be removed",
    messageCode = MessageCode.ROOT_CANNOT_BE_REMOVED
)
