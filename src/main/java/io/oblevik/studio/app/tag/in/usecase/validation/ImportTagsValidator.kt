/*
 * Wraps the tag import sheet check as a Validator. Each call to rules builds a new
 * ImportTagsValidationRule from the stored sheet data and label factory, so the labels are looked
 * up again on every call.
 */
package io.oblevik.studio.app.tag.`in`.usecase.validation

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator

class ImportTagsValidator(
		private val sheetData: SheetData,
		private val labelMessageFactory: LabelMessageFactory
) : Validator() {

	override fun rules(): List<ValidationRule> {
		return listOf(
				ImportTagsValidationRule(sheetData, labelMessageFactory)
		)
	}
}
