/*
 * Rejects deleting a domain type that is still in use, with the type code as its message
 * parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class DomainTypeCannotBeDeletedException(typeCode: String): StudioException(
    message = "Domain type with code: $typeCode cannot be deleted because is in use",
    messageCode = MessageCode.DOMAIN_TYPE_CANNOT_BE_DELETED,
    parameters = arrayOf(typeCode))
