/*
 * Reports that a region code is already taken and passes that code as the single parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class RegionAlreadyExistException(regionCode: String) : StudioException(
    message = "Region $regionCode already exists.",
    messageCode = MessageCode.REGION_ALREADY_EXISTS,
    parameters = arrayOf(regionCode)
)
