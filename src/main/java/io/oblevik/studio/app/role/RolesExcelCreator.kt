/*
 * Turns a list of roles into an Apache POI streaming workbook with three sheets. The roles sheet
 * has one row per role, the role-rights sheet has one row per role/grant pair, and a mark sheet of
 * type ROLE comes last. Both data sheets get a labelled header in row 0 and data from row 1. Every
 * cell is written through one createCell extension that styles it and validates its text.
 */
package io.oblevik.studio.app.role

import io.oblevik.studio.app.common.excel.ExcelCellValidator
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.mark.SheetMark
import io.oblevik.studio.app.common.validation.excel.mark.SheetMarkType
import io.oblevik.studio.app.role.`in`.adapter.mvc.RoleConstants
import io.oblevik.studio.domain.role.Role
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

class RolesExcelCreator(
    val labelMessageFactory: LabelMessageFactory
) {

    /**
     * Sheets are created in the order roles, role rights, mark, which fixes their tab order. The
     * workbook is returned without being written or closed.
     */
    fun create(roles: List<Role>): Workbook {
        val workbook = SXSSFWorkbook()

        createRolesContent(
            sheet = createRolesSheet(workbook)
                .createHeader(RoleConstants.Excel.ROLES_HEADERS),
            roles = roles
        )
        createRolesRightsContent(
            sheet = createRolesRightsSheet(workbook)
                .createHeader(RoleConstants.Excel.ROLES_RIGHTS_HEADERS),
            roles = roles
        )

        createMarkSheet(workbook)

        return workbook
    }

    private fun createRolesSheet(workbook: Workbook): Sheet =
            workbook.createSheet(
                    "roles.excel.sheet.title",
                    RoleConstants.Excel.ROLES_HEADERS.keys
            )

    private fun createRolesRightsSheet(workbook: Workbook): Sheet =
            workbook.createSheet(
                    "roles-rights.excel.sheet.title",
                    RoleConstants.Excel.ROLES_RIGHTS_HEADERS.keys
            )
    private fun createMarkSheet(workbook: Workbook) = SheetMark.create(workbook= workbook, markType = SheetMarkType.ROLE)

    /**
     * Names the sheet by resolving sheetKey through labelMessageFactory and gives each header
     * column the same width, which POI counts in 1/256ths of a character.
     */
    private fun Workbook.createSheet(sheetKey: String, columnIndexes: Set<Int>): Sheet =
            createSheet(labelMessageFactory.create(sheetKey)).apply {
                columnIndexes.forEach { index -> setColumnWidth(index, RoleConstants.Excel.COLUMN_WIDTH) }
            }

    private fun createRolesContent(
            sheet: Sheet,
            roles: List<Role>
    ) {
        val workbook = sheet.workbook

        // One data style is created per sheet and shared by all its cells, rather than one style
        // per cell.
        val dataCellStyle = workbook.dataStyle()

        // Row 0 holds the header, data starts at row 1
        roles.forEachIndexed { index, role ->

            val row = sheet.createRow(index + 1)
            row.createCell(RoleConstants.Excel.ROLE_CODE_INDEX, cellStyle = dataCellStyle, content = role.code)
            // A null description becomes an empty string, so createCell always receives text.
            row.createCell(RoleConstants.Excel.ROLE_DESCRIPTION_INDEX, cellStyle = dataCellStyle, content = role.description ?: "")
        }
    }

    /**
     * The outer fold passes the next free row into each role's inner fold. For example, role A
     * with grants g1 and g2 and role B with g3 fill rows 1, 2 and 3. A role without grants returns
     * the index unchanged and adds no row, and the final count is discarded.
     */
    private fun createRolesRightsContent(
            sheet: Sheet,
            roles: List<Role>
    ) {
        val workbook = sheet.workbook

        val dataCellStyle = workbook.dataStyle()

        // One row per role/grant pair, continuing the row number across roles
        roles.fold(1) { index, role ->
            role.grants.fold(index) { rowNumber, right ->
                val row = sheet.createRow(rowNumber)
                row.createCell(RoleConstants.Excel.ROLE_RIGHT_ROLE_CODE_INDEX, cellStyle = dataCellStyle, content = role.code)
                row.createCell(RoleConstants.Excel.ROLE_RIGHT_RIGHT_CODE_INDEX, cellStyle = dataCellStyle, content = right.code)
                rowNumber + 1
            }
        }
    }

    private fun Row.createCell(index: Int, cellStyle: CellStyle, content: String): Cell {
        val cell = createCell(index)
        cell.cellStyle = cellStyle

        // Validation runs after the cell exists and is styled but before its value is set. It
        // applies to header labels as well as data.
        ExcelCellValidator.validate(content)

        cell.setCellValue(content)

        return cell
    }

    /**
     * Resolves each column's label key, writes the labels into row 0 with one shared header style,
     * and returns the sheet so the call chains into the content builders.
     */
    private fun Sheet.createHeader(columns: Map<Int, String>): Sheet {

        val workbook = workbook

        val headerStyle = workbook.headerStyle()

        val row = createRow(0)
        val labels = columns.mapValues { (_, label) -> labelMessageFactory.create(label) }
        labels.forEach { (idx, label) -> row.createCell(idx, headerStyle, label) }
        return row.sheet
    }

    /**
     * Header cells use the header colour with a bold white font, while data cells use the data
     * colour and the workbook's default font.
     */
    private fun Workbook.headerStyle(): CellStyle =
            createCellStyle().apply {
                this.initStyle(RoleConstants.Excel.ROLES_HEADER_COLOR)
                this.setFont(this@headerStyle.headerFont())
            }

    private fun Workbook.dataStyle(): CellStyle =
            createCellStyle().apply {
                this.initStyle(RoleConstants.Excel.ROLES_DATA_COLOR)
            }

    private fun Workbook.headerFont(): Font =
            createFont().apply {
                bold = true
                color = HSSFColor.HSSFColorPredefined.WHITE.index
            }

    /**
     * Shared by header and data styles. The solid fill pattern makes the foreground colour show as
     * the cell background, and every cell also gets thin borders on all four sides and wrapped
     * text.
     */
    private fun CellStyle.initStyle(color: Color): Unit {
        setFillForegroundColor(color)
        fillPattern = FillPatternType.SOLID_FOREGROUND
        borderBottom = BorderStyle.THIN
        borderLeft = BorderStyle.THIN
        borderRight = BorderStyle.THIN
        borderTop = BorderStyle.THIN
        wrapText = true
    }
}
