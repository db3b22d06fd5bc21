/*
 * Builds an in-memory XLSX workbook listing functions, one per row. create makes a sheet named
 * "Extract" with four fixed-width columns and writes a styled header in row 0. It then writes one
 * data row per function below it. The header and the data cells each use their own shared style,
 * and the column index constants keep widths, header cells and data cells aligned.
 */
package io.oblevik.studio.app.function.usecases

import io.oblevik.studio.domain.function.StudioFunction
import org.apache.poi.ss.usermodel.BorderStyle
import org.apache.poi.ss.usermodel.Cell
import org.apache.poi.ss.usermodel.CellStyle
import org.apache.poi.ss.usermodel.Color
import org.apache.poi.ss.usermodel.FillPatternType
import org.apache.poi.ss.usermodel.Row
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.hssf.util.HSSFColor
import org.apache.poi.xssf.usermodel.XSSFColor
import org.apache.poi.xssf.usermodel.XSSFWorkbook

internal object ExtractExcelCreator {

    /**
     * The returned workbook is neither written nor closed here.
     */
    fun create(functions: List<StudioFunction>): Workbook {
        val workbook: Workbook = XSSFWorkbook()
        val sheet = createSheet(workbook)
        createHeader(sheet, workbook)
        createContentRows(functions, workbook, sheet)
        return workbook
    }

    private fun createContentRows(
        functions: List<StudioFunction>,
        workbook: Workbook,
        sheet: Sheet
    ) {
        // One style is created and reused for every data cell, so the number of styles in the
        // workbook stays at two whatever the row count. POI workbooks cap how many cell styles
        // they can hold.
        val contentCellStyle = workbook.createCellStyle()
        contentCellStyle.initStyle(dataColor)
        functions.forEachIndexed { index, function ->
            val row = sheet.createRow(index + 1)
            createCell(FIRST_COLUMN_INDEX, row, contentCellStyle, function.code.code)
            createCell(SECOND_COLUMN_INDEX, row, contentCellStyle, function.digest)
            // A function without a region passes null, which POI's setCellValue(String) turns into
            // a blank cell instead of failing.
            createCell(THIRD_COLUMN_INDEX, row, contentCellStyle, function.region?.code)
            createCell(FOURTH_COLUMN_INDEX, row, contentCellStyle, function.profileCode)
        }
    }

    /**
     * The header style combines the shared border and fill setup with a bold white font.
     */
    private fun createHeader(sheet: Sheet, workbook: Workbook): CellStyle {
        val header = sheet.createRow(0)
        val headerStyle = workbook.createCellStyle().apply {
            initStyle(headerColor)
            setFont(headerFont(workbook))
        }
        createCell(FIRST_COLUMN_INDEX, header, headerStyle, CODE_HEADER)
        createCell(SECOND_COLUMN_INDEX, header, headerStyle, SHA_HEADER)
        createCell(THIRD_COLUMN_INDEX, header, headerStyle, REGION_HEADER)
        createCell(FOURTH_COLUMN_INDEX, header, headerStyle, PROFILE_HEADER)
        return headerStyle
    }

    private fun headerFont(workbook: Workbook) =
        workbook.createFont().apply {
            bold = true
            color = HSSFColor.HSSFColorPredefined.WHITE.index
        }

    /**
     * Creates a cell at the given column, sets its text and then applies the style.
     */
    private fun createCell(index: Int, row: Row, cellStyle: CellStyle, content: String?): Cell =
        row.createCell(index).apply {
            setCellValue(content)
            setCellStyle(cellStyle)
        }

    private fun createSheet(workbook: Workbook): Sheet {
        val sheet = workbook.createSheet(SHEET_NAME)
        sheet.setColumnWidth(FIRST_COLUMN_INDEX, COLUMN_WIDTH)
        sheet.setColumnWidth(SECOND_COLUMN_INDEX, COLUMN_WIDTH)
        sheet.setColumnWidth(THIRD_COLUMN_INDEX, COLUMN_WIDTH)
        sheet.setColumnWidth(FOURTH_COLUMN_INDEX, COLUMN_WIDTH)
        return sheet
    }

    /**
     * The SOLID_FOREGROUND pattern is needed for the foreground fill colour to be drawn. Thin
     * borders on all four sides and wrapped text apply to both header and data cells.
     */
    private fun CellStyle.initStyle(color: Color) {
        setFillForegroundColor(color)
        fillPattern = FillPatternType.SOLID_FOREGROUND
        borderBottom = BorderStyle.THIN
        borderLeft = BorderStyle.THIN
        borderRight = BorderStyle.THIN
        borderTop = BorderStyle.THIN
        wrapText = true
    }

    /**
     * The colours are given as raw RGB bytes. Values above 127 need toByte() because Kotlin's Byte
     * is signed.
     */
    private val headerColor = XSSFColor(byteArrayOf(22, 13, 153.toByte()))
    private val dataColor = XSSFColor(byteArrayOf(180.toByte(), 200.toByte(), 230.toByte()))

    /**
     * POI column widths are in 1/256ths of a character width, so 12_000 is roughly 46 characters
     * per column.
     */
    private const val COLUMN_WIDTH = 12_000

    private const val CODE_HEADER = "Code"
    private const val SHA_HEADER = "SHA"
    private const val REGION_HEADER = "Region"
    private const val PROFILE_HEADER = "Profile"
    private const val SHEET_NAME = "Extract"
    private const val FIRST_COLUMN_INDEX = 0
    private const val SECOND_COLUMN_INDEX = 1
    private const val THIRD_COLUMN_INDEX = 2
    private const val FOURTH_COLUMN_INDEX = 3
}
