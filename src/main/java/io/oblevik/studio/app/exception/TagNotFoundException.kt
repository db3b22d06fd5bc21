/*
 * Reports a tag that was not found by name, as a StudioResourceNotFoundException with the name as
 * its only parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class TagNotFoundException(name: String) : StudioResourceNotFoundException(
    message = "Tag: $name not found!",
    messageCode = MessageCode.TAG_NOT_FOUND,
    parameters = arrayOf(name)
)
