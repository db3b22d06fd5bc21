/*
 * Checks an import sheet's mark with a SheetValidator built once per rule instance, and validate
 * hands the held sheet data to it.
 */
package io.oblevik.studio.app.tag.`in`.usecase.validation

import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.common.validation.excel.SheetValidator
import io.oblevik.studio.app.common.validation.excel.mark.SheetMark
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule

data class ImportTagsMarkValidationRule(private val sheetData: SheetData) : ValidationRule {

	val validator = SheetValidator.Builder()
			.expectedLabels(SheetMark.COLUMN_NUMBER, MARK_LABELS)
			.build()

	override fun validate(): List<ValidationMessage> {
		return validator.validate(sheetData)
	}
}

/**
 * The only label accepted in the mark column is TAG.
 */
private val MARK_LABELS = listOf("TAG")
