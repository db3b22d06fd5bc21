/*
 * Builds an Excel workbook that lists users. One sheet, named by a translated label, gets a styled
 * header row at row 0 and one data row per user. A mark of the user type is then added through
 * SheetMark. Column positions, widths and fill colors come from UsersConstants.Excel, and header
 * text goes through the label factory. The returned workbook is not written or closed here.
 */
package io.oblevik.studio.app.user.usecase

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.mark.SheetMark
import io.oblevik.studio.app.common.validation.excel.mark.SheetMarkType
import io.oblevik.studio.app.user.`in`.adapter.mvc.UsersConstants
import io.oblevik.studio.domain.user.User
import org.apache.poi.hssf.util.HSSFColor
import org.apache.poi.ss.usermodel.BorderStyle
import org.apache.poi.ss.usermodel.Cell
import org.apache.poi.ss.usermodel.CellStyle
import org.apache.poi.ss.usermodel.Color
import org.apache.poi.ss.usermodel.FillPatternType
import org.apache.poi.ss.usermodel.Font
import org.apache.poi.ss.usermodel.Row
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.xssf.streaming.SXSSFWorkbook

class UsersExcelCreator(val labelMessageFactory: LabelMessageFactory) {

    fun create(elements: List<User>): Workbook {
        // SXSSFWorkbook streams rows out and keeps only a window of recent rows in memory, so a
        // large user list need not be held whole.
        val workbook = SXSSFWorkbook()
        val sheet = workbook.createSheet(getLabelTranslation("user.excel.users"))
        // createHeader returns the same sheet, so the header is in place before createContent
        // starts the data rows at row 1.
        createContent(createHeader(sheet), elements)
        createMarkSheet(workbook)
        return workbook
    }

    private fun createHeader(sheet: Sheet): Sheet {
        // One style is built per call and reused for every header cell rather than created per
        // cell.
        val headerCellStyle = sheet.headerStyle()
        val row = sheet.createRow(0)
        UsersConstants.Excel.USERS_HEADERS.forEach {
            // Each header entry destructures into a column index and a label key, and the key is
            // translated before it is written.
            val (idx, t) = it

            // Width is set only for columns that have a header entry; any other column keeps the
            // default width.
            sheet.setColumnWidth(idx, UsersConstants.Excel.COLUMN_WIDTH);
            createCell(row, idx, headerCellStyle, getLabelTranslation(t))
        }
        return sheet
    }

    private fun createContent(sheet: Sheet, elements: List<User>) {
        val dataCellStyle = sheet.dataStyle()
        elements.forEachIndexed { index: Int, element: User ->
            val row = sheet.createRow(index + 1)
            createCell(row, UsersConstants.Excel.LOGIN_INDEX, dataCellStyle, element.userLogin)
            createCell(row, UsersConstants.Excel.FIRSTNAME_INDEX, dataCellStyle, element.firstName)
            createCell(row, UsersConstants.Excel.LASTNAME_INDEX, dataCellStyle, element.lastName)
            createCell(row, UsersConstants.Excel.EMAIL_INDEX, dataCellStyle, element.email)
            // The password column holds the stored value wrapped in braces, so a value x becomes
            // {x}.
            createCell(row, UsersConstants.Excel.PASSWORD_INDEX, dataCellStyle, element.password())
            createCell(row, UsersConstants.Excel.STATUS_INDEX, dataCellStyle, element.status.name)
            // Roles are put in a sorted set and joined with bare commas, so duplicates collapse
            // and the cell text does not depend on the original iteration order.
            createCell(row, UsersConstants.Excel.ROLES_INDEX, dataCellStyle, element.roles.toSortedSet().joinToString(","))
        }
    }

    private fun User.password(): String = "{$password}"

    /**
     * Creates the cell at the given column, applies the shared style and then writes the value
     * through setValue; the cell itself is returned.
     */
    private fun <T> createCell(row: Row, index: Int, style: CellStyle, content: T): Cell = row.createCell(index)
        .apply { cellStyle = style }
        .also { setValue(it, content) }

    private fun createMarkSheet(workbook: Workbook) {
        SheetMark.create(workbook, SheetMarkType.USER)
    }

    /**
     * Only Boolean and String contents are written, and null also matches String?, so null fields
     * reach setCellValue. Any other type, such as a number, throws and aborts the whole export.
     */
    private fun <T> setValue(cell: Cell, content: T) = when (content) {
        is Boolean -> cell.setCellValue(content)
        is String? -> cell.setCellValue(content)
        else -> throw IllegalArgumentException("Unknown content type!")
    }

    /**
     * The style and font are created on the sheet's workbook, combining the header fill with a
     * bold white font.
     */
    private fun Sheet.headerStyle(): CellStyle = workbook.createCellStyle().apply {
        initStyle(UsersConstants.Excel.HEADER_COLOR)
        setFont(workbook.headerFont())
    }

    private fun Workbook.headerFont(): Font = createFont().apply {
        bold = true
        color = HSSFColor.HSSFColorPredefined.WHITE.index
    }

    private fun Sheet.dataStyle(): CellStyle = workbook.createCellStyle().also {
        it.initStyle(UsersConstants.Excel.DATA_COLOR)
    }

    /**
     * Shared by the header and data styles: a solid fill in the given color, thin borders on all
     * four sides, and wrapped text so long values wrap within the fixed column width.
     */
    private fun CellStyle.initStyle(color: Color) {
        setFillForegroundColor(color)
        // The foreground color shows as the cell background only with the SOLID_FOREGROUND
        // pattern.
        fillPattern = FillPatternType.SOLID_FOREGROUND

        borderBottom = BorderStyle.THIN
        borderLeft = BorderStyle.THIN
        borderRight = BorderStyle.THIN
        borderTop = BorderStyle.THIN

        wrapText = true
    }

    /**
     * Looks up the display text for a label key; it is used for the sheet name and every header
     * cell.
     */
    private fun getLabelTranslation(label: String) = labelMessageFactory.create(label)
}
