/*
 * Reports that requested versions are missing from a region of a profile; the parameters put the
 * version set first, then the region code and the profile code.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class RegionVersionsNotFoundException(regionCode: String, profileCode: String, versions: Set<String>) :
    StudioException(
        message = "Versions: $versions in region: $regionCode for profile: $profileCode not found!",
        messageCode = MessageCode.REGION_VERSIONS_NOT_FOUND,
        parameters = arrayOf(versions, regionCode, profileCode)
    )
