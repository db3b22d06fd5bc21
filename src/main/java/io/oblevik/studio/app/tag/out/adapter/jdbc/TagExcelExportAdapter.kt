/*
 * Builds the tag export workbook in memory from the tag list port. It writes a localized data
 * sheet with a header row and one row per tag, then a mark sheet, and serializes the workbook to
 * bytes.
 */
package io.oblevik.studio.app.tag.out.adapter.jdbc

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.mark.SheetMark
import io.oblevik.studio.app.common.validation.excel.mark.SheetMarkType
import io.oblevik.studio.app.tag.dto.ExportTagListResult
import io.oblevik.studio.app.tag.`in`.adapter.mvc.TagConstants.Excel
import io.oblevik.studio.app.tag.out.GetTagListEvent
import io.oblevik.studio.app.tag.out.port.ExportTagListPort
import io.oblevik.studio.app.tag.out.port.GetTagListPort
import io.oblevik.studio.app.utils.WorkbookSerializer.toByteArray
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.springframework.stereotype.Component

/**
 * Writes the tags as the tag import reads them: sheet 0 with a header row and one row per tag
 * (name, description, access control as true or false), then the mark sheet.
 */
@Component
class TagExcelExportAdapter(
    private val getTagListPort: GetTagListPort,
    private val labelMessageFactory: LabelMessageFactory,
) : ExportTagListPort {

    override fun handle(): ExportTagListResult {
        val workbook = XSSFWorkbook()
        val sheet = workbook.createSheet(labelMessageFactory.create(Excel.TAG_SHEET_NAME))
        val header = sheet.createRow(0)
        // Excel.HEADERS yields pairs of column index and label key, and each label is localized
        // into row 0.
        Excel.HEADERS.forEach { (column, label) -> header.createCell(column).setCellValue(labelMessageFactory.create(label)) }
        // Tags start at row 1, so the tag at list index 0 lands just below the header.
        getTagListPort.handle(GetTagListEvent()).forEachIndexed { index, details ->
            val row = sheet.createRow(index + 1)
            row.createCell(Excel.NAME_COLUMN_INDEX).setCellValue(details.tag.name)
            row.createCell(Excel.DESCRIPTION_COLUMN_INDEX).setCellValue(details.tag.description)
            // Access control is written as the text "true" or "false", not as a boolean cell.
            row.createCell(Excel.ACCESS_CONTROL_COLUMN_INDEX).setCellValue(details.tag.accessControl.toString())
        }
        // The mark sheet is created after the tag sheet, so the tags stay at sheet index 0.
        SheetMark.create(workbook, SheetMarkType.TAG)
        return ExportTagListResult(workbook.toByteArray())
    }
}
