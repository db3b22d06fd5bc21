/*
 * Checks an optional region description against DESCRIPTION_MAX_LENGTH and returns at most one
 * too-long error. A null or empty description produces no messages.
 */
package io.oblevik.studio.app.region.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.region.`in`.adapter.mvc.RegionConstants
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationMessage.Companion.error

data class RegionDescriptionLengthValidationRule(val description: String?) : RegionValidationRule {

    override fun validate(): List<ValidationMessage> {
        return when {
            // The null check lets the non-null parameter of isTooLong be passed directly; the
            // strict comparison accepts exactly the maximum length.
            description != null && isTooLong(description) ->
                listOf(error(MessageCode.REGION_DESCRIPTION_TOO_LONG, RegionConstants.DESCRIPTION_MAX_LENGTH))
            else -> emptyList()
        }
    }

    private fun isTooLong(newDescription: String): Boolean {
        return newDescription.length > RegionConstants.DESCRIPTION_MAX_LENGTH
    }

}
