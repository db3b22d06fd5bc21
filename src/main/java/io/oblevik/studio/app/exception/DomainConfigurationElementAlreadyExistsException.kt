/*
 * Rejects creating a domain configuration element whose path already exists, passing that path as
 * the only parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class DomainConfigurationElementAlreadyExistsException(
    elementPath: String
) : StudioException(
    message = "Domain configuration element: $elementPath already exists!",
    messageCode = MessageCode.DOMAIN_CONFIGURATION_ELEMENT_ALREADY_EXISTS,
    parameters = arrayOf(elementPath)
)
