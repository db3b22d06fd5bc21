/*
 * Rejects removing a domain component element still used by configuration elements, whose paths
 * arrive as one preformatted string parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class DomainElementRemoveNotAllowedException(paths: String) : StudioException(
    message = "Domain component element is used in the domain configuration elements $paths",
    messageCode = MessageCode.DOMAIN_ELEMENT_REMOVE_NOT_ALLOWED,
    parameters = arrayOf(paths)
)
