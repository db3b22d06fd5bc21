/*
 * Signals that no domain type is marked as root; it carries no parameters.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class DomainConfigurationRootTypeNotSetStudioException : StudioException(
    message = "None of domain type has been set as root.",
    messageCode = MessageCode.DOMAIN_CONFIGURATION_ROOT_TYPE_NOT_SET
)
