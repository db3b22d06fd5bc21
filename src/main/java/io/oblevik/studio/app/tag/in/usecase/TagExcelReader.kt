/*
 * Turns a workbook into Tag objects in four ordered steps: an optional Mark sheet is validated,
 * the tag sheet is read into SheetData, its rows are validated, and each data row becomes a Tag.
 * Every failing validation throws its own exception, so buildTags only sees sheets that passed
 * ImportTagsValidator.
 */
package io.oblevik.studio.app.tag.`in`.usecase

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.exception.IncorrectExcelMarkException
import io.oblevik.studio.app.tag.`in`.adapter.mvc.TagConstants
import io.oblevik.studio.app.tag.`in`.usecase.validation.ImportTagValidationException
import io.oblevik.studio.app.tag.`in`.usecase.validation.ImportTagsMarkValidator
import io.oblevik.studio.app.tag.`in`.usecase.validation.ImportTagsValidator
import io.oblevik.studio.domain.tag.Tag
import org.apache.poi.ss.usermodel.Workbook

class TagExcelReader(val labelMessageFactory: LabelMessageFactory) {
    fun read(workbook: Workbook): List<Tag> {
        validateMarkIfExists(workbook)
        val sheetData = readTags(workbook)
        validateTags(sheetData)
        return buildTags(sheetData)
    }

    private fun validateMarkIfExists(workbook: Workbook) {
        // A workbook without a sheet named Mark skips this check instead of failing.
        val marksSheet = workbook.getSheet("Mark") ?: return
        validateMark(SheetData(marksSheet, LABELS))
    }

    private fun validateMark(sheetData: SheetData) {
        val validator = ImportTagsMarkValidator(sheetData)
        val result = validator.validate()

        if (result.isError()) {
            throw IncorrectExcelMarkException(result)
        }
    }

    private fun readTags(workbook: Workbook): SheetData {
        // The tag sheet is taken by index rather than by name. SheetData reads as many columns as
        // there are HEADERS.
        val sheet = workbook.getSheetAt(TagConstants.Excel.TAG_SHEET)
        return SheetData(sheet, TagConstants.Excel.HEADERS.size)
    }

    private fun validateTags(sheetData: SheetData) {
        val validator = ImportTagsValidator(sheetData, labelMessageFactory)
        val result = validator.validate()

        if (result.isError()) {
            throw ImportTagValidationException(result)
        }
    }

    /**
     * Maps each data row by fixed column indexes. The name is cast to String and the description
     * is passed as it is. Access control is parsed with toBoolean, which yields true only for the
     * text true in any letter case and false for anything else.
     */
    private fun buildTags(sheetData: SheetData): List<Tag> {
        // the first row holds the headers
        return sheetData.rows
            .drop(1)
            .map { row -> Tag(row.row[TagConstants.Excel.NAME_COLUMN_INDEX] as String, row.row[TagConstants.Excel.DESCRIPTION_COLUMN_INDEX], row.row[TagConstants.Excel.ACCESS_CONTROL_COLUMN_INDEX].toBoolean()) }
    }

    companion object {
        /**
         * Column count passed to SheetData when reading the Mark sheet.
         */
        private const val LABELS = 1
    }
}
