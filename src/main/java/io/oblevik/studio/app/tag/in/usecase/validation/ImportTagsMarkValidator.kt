/*
 * Wraps the mark check as a Validator, where rules returns one ImportTagsMarkValidationRule over
 * the sheet data given at construction.
 */
package io.oblevik.studio.app.tag.`in`.usecase.validation

import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator

class ImportTagsMarkValidator(private val sheetData: SheetData) : Validator() {

	override fun rules(): List<ValidationRule> {
		return listOf(
				ImportTagsMarkValidationRule(sheetData)
		)
	}
}
