/*
 * Not-found error for a domain configuration collection, identified by its path, which is the sole
 * message parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class DomainConfigurationCollectionNotFoundException(
    collectionPath: String
) : StudioResourceNotFoundException(
    message = "Collection: $collectionPath not found!",
    messageCode = MessageCode.DOMAIN_CONFIGURATION_COLLECTION_NOT_FOUND,
    parameters = arrayOf(collectionPath)
)
