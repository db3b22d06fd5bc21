/*
 * Refuses to delete a tag that is still in use, passing the tag name and the usedPlaces text as
 * parameters.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class TagCannotBeDeletedException(name: String, usedPlaces: String) : StudioException(
    message = "Tag: $name is used by: $usedPlaces",
    messageCode = MessageCode.CANNOT_DELETE_TAG_IF_IS_USED,
    parameters = arrayOf(name, usedPlaces)
)
