/*
 * Not-found error for a domain type looked up by code, which is the only message parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class DomainTypeNotFoundStudioException(
    code: String
) : StudioResourceNotFoundException(
    message = "Domain type with code: $code does not exist",
    messageCode = MessageCode.DOMAIN_TYPE_NOT_FOUND,
    parameters = arrayOf(code)
)
