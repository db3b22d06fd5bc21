/*
 * Validates the content of a tag import sheet with a SheetValidator built once per rule instance,
 * and validate runs it over the held sheet data. The expected sheet name and each column header
 * are checked against localized labels for the serviced languages. The name, description and
 * access-control columns also get content checks.
 */
package io.oblevik.studio.app.tag.`in`.usecase.validation

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.common.validation.excel.SheetValidator
import io.oblevik.studio.app.tag.`in`.adapter.mvc.TagConstants
import io.oblevik.studio.app.tag.`in`.adapter.mvc.TagConstants.Excel.ACCESS_CONTROL_COLUMN_INDEX
import io.oblevik.studio.app.tag.`in`.adapter.mvc.TagConstants.Excel.DESCRIPTION_COLUMN_INDEX
import io.oblevik.studio.app.tag.`in`.adapter.mvc.TagConstants.Excel.HEADERS
import io.oblevik.studio.app.tag.`in`.adapter.mvc.TagConstants.Excel.NAME_COLUMN_INDEX
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.common.util.SERVICED_LANGUAGES

class ImportTagsValidationRule(
		private val sheetData: SheetData,
		private val labelMessageFactory: LabelMessageFactory
) : ValidationRule {

	val validator = SheetValidator.Builder()
			.expectedSheetName(labels("tag.excel.title"))

			.expectedLabels(NAME_COLUMN_INDEX, labels(HEADERS[NAME_COLUMN_INDEX]!!))
			.notEmpty(NAME_COLUMN_INDEX)
			.matchRegex(
					NAME_COLUMN_INDEX,
					"[0-9A-ZĄĆĘŁŃÓŚŹŻ_\\-]+([0-9A-ZĄĆĘŁŃÓŚŹŻ_ \\-]*[0-9A-ZĄĆĘŁŃÓŚŹŻ_\\-]+)*"
			)
			.maxLength(NAME_COLUMN_INDEX, TagConstants.TAG_NAME_MAX_SIZE)

			.expectedLabels(DESCRIPTION_COLUMN_INDEX, labels(HEADERS[DESCRIPTION_COLUMN_INDEX]!!))
			.maxLength(DESCRIPTION_COLUMN_INDEX, TagConstants.TAG_DESCRIPTION_MAX_SIZE)

			.expectedLabels(ACCESS_CONTROL_COLUMN_INDEX, labels(HEADERS[ACCESS_CONTROL_COLUMN_INDEX]!!))
			.notEmpty(ACCESS_CONTROL_COLUMN_INDEX)
			.isBoolean(ACCESS_CONTROL_COLUMN_INDEX)

			.build()

	override fun validate(): List<ValidationMessage> {
		return validator.validate(sheetData)
	}

	/**
	 * Returns one message per entry of SERVICED_LANGUAGES, in that order, for the given label key.
	 */
	private fun labels(label: String) = SERVICED_LANGUAGES.map {
		labelMessageFactory.create(label, it)
	}
}
