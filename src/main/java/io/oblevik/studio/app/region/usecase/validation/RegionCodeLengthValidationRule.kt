/*
 * Checks a region code. A blank code gives an empty-code error, a code longer than the limit gives
 * a too-long error, and anything else passes. At most one message is returned.
 */
package io.oblevik.studio.app.region.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.region.`in`.adapter.mvc.RegionConstants
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationMessage.Companion.error
import org.apache.commons.lang3.StringUtils

data class RegionCodeLengthValidationRule(val code: String) : RegionValidationRule {

    override fun validate(): List<ValidationMessage> {
        // Checked first, so whitespace-only input reports empty rather than length.
        if (StringUtils.isBlank(code)) {
            return listOf(error(MessageCode.REGION_CODE_EMPTY))
        }
        if (isTooLong(code)) {
            return listOf(error(MessageCode.REGION_CODE_TOO_LONG, RegionConstants.CODE_MAX_LENGTH))
        }
        return emptyList()
    }

    /**
     * The comparison is strict, so a code of exactly CODE_MAX_LENGTH characters passes and one
     * character more fails.
     */
    private fun isTooLong(code: String): Boolean {
        return code.length > RegionConstants.CODE_MAX_LENGTH
    }

}
