/*
 * Reports that a region cannot be attached to the listed dictionaries; the whole list goes in as
 * one parameter, not one per dictionary.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class RegionCannotBeAttachToDictionariesStudioException(dictionaries: List<String>) : StudioException(
    message = "Region can not be attach to dictionaries $dictionaries",
    messageCode = MessageCode.REGION_CANNOT_BE_ATTACH_TO_DICTIONARIES,
    parameters = arrayOf(dictionaries)
)
