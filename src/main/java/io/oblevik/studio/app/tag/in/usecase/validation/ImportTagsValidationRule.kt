package io.oblevik.studio.app.tag.`in`.usecase.validation

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.common.validation.excel.SheetValidator
import io.oblevik.studio.app.tag.`in`.adapter.mvc.TagConstants
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.common.util.SERVICED_LANGUAGES

class ImportTagsValidationRule(
		private val sheetData: SheetData,
		private val labelMessageFactory: LabelMessageFactory
) : ValidationRule {

	val validator = SheetValidator.Builder()
			.expectedSheetName(labels("tag.excel.title"))

			.expectedLabels(0, labels(TagConstants.Excel.HEADERS[0]!!))
			.notEmpty(0)
			.matchRegex(
					0,
					"[0-9A-ZĄĆĘŁŃÓŚŹŻ_\\-]+([0-9A-ZĄĆĘŁŃÓŚŹŻ_ \\-]*[0-9A-ZĄĆĘŁŃÓŚŹŻ_\\-]+)*"
			)
			.maxLength(0, 200)

			.expectedLabels(1, labels(TagConstants.Excel.HEADERS[1]!!))
			.maxLength(1, 255)

			.expectedLabels(2, labels(TagConstants.Excel.HEADERS[2]!!))
			.notEmpty(2)
			.isBoolean(2)

			.build()

	override fun validate(): List<ValidationMessage> {
		return validator.validate(sheetData)
	}

	/**
	 * Yields one label per serviced language, so the list size equals SERVICED_LANGUAGES.
	 */
	private fun labels(label: String) = SERVICED_LANGUAGES.map {
		labelMessageFactory.create(label, it)
	}
}
