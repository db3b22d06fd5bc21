/*
 * Failed reference creation from a collection to an element; both paths are quoted in the message
 * and passed as parameters, collection first.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class DomainConfigurationCreateReferenceErrorStudioException(
    collectionPath: String,
    referencedElementPath: String
) : StudioException(
    message = "Cannot create reference in '$collectionPath' to '$referencedElementPath'",
    messageCode = MessageCode.DOMAIN_CONFIGURATION_CREATE_REFERENCE_ERROR,
    parameters = arrayOf(collectionPath, referencedElementPath)
)
