/*
 * Checks one cell value and names the message code used when it fails.
 */
package io.oblevik.studio.app.common.validation.excel.validators

import io.oblevik.studio.app.errorhandling.MessageCode

interface DataValidator {
    fun validate(value: String?): Boolean
    fun validationMessage(): MessageCode
}
