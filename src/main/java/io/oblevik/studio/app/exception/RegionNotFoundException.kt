/*
 * Reports a region missing from a profile; the parameters list the region code first and then the
 * profile code, matching the message.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class RegionNotFoundException(regionCode: String, profileCode: String) : StudioException(
    message = "Region: $regionCode in profile: $profileCode not found!",
    messageCode = MessageCode.REGION_NOT_FOUND,
    parameters = arrayOf(regionCode, profileCode)
)
