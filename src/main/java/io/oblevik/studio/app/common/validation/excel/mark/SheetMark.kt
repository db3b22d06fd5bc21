/*
 * Tags a workbook by adding a sheet named Mark whose top-left cell holds a mark type's name.
 */
package io.oblevik.studio.app.common.validation.excel.mark

import org.apache.poi.ss.usermodel.Workbook

object SheetMark {
    const val SHEET_NAME = "Mark"
    const val ROW_NUMBER = 0
    const val COLUMN_NUMBER = 0

    fun create(workbook: Workbook, markType: SheetMarkType) {
        val sheet = workbook.createSheet(SHEET_NAME)
        val row = sheet.createRow(ROW_NUMBER)

        val name = row.createCell(COLUMN_NUMBER)
        // Writes the constant's name, such as FLOW.
        name.setCellValue(markType.toString())
    }
}
