/*
 * Not-found error for a domain configuration element; its path appears in the message but not as a
 * parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class DomainConfigurationElementNotFoundStudioException(path: String) : StudioResourceNotFoundException(
    message = "Element with path: $path not found!",
    messageCode = MessageCode.DOMAIN_CONFIGURATION_ELEMENT_NOT_FOUND
)
