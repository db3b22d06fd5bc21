/*
 * Duplicate domain type code, reported under a validation message code with the code quoted in the
 * message and passed as parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class DomainTypeWithCodeAlreadyExistsStudioException(
    typeCode: String
): StudioException(
    message = "Domain type with code: '$typeCode' already exists",
    messageCode = MessageCode.VALIDATION_DOMAIN_TYPE_WITH_CODE_ALREADY_EXISTS,
    parameters = arrayOf(typeCode)
)
