/*
 * Builds an XLSX workbook with three data sheets and a mark sheet, then serialises it to bytes.
 * write() collects each sheet's rows as lists of strings and hands them, together with two shared
 * cell styles, to sheet(). sheet() writes the header labels by column key in row 0 and the values
 * by list position from row 1.
 */
package io.oblevik.studio.app.region.out.adapter.jdbc

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.mark.SheetMark
import io.oblevik.studio.app.common.validation.excel.mark.SheetMarkType
import io.oblevik.studio.app.region.`in`.adapter.mvc.RegionConstants.Excel
import io.oblevik.studio.app.utils.WorkbookSerializer.toByteArray
import io.oblevik.studio.domain.region.Region
import java.time.format.DateTimeFormatter
import org.apache.poi.hssf.util.HSSFColor
import org.apache.poi.ss.usermodel.BorderStyle
import org.apache.poi.ss.usermodel.CellStyle
import org.apache.poi.ss.usermodel.FillPatternType
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.xssf.usermodel.XSSFColor
import org.apache.poi.xssf.usermodel.XSSFWorkbook

/**
 * Writes a profile's regions as the region import reads them: sheets 0, 1 and 2 hold the regions,
 * their versions and their schedule under the RegionConstants.Excel headers, then the mark sheet.
 * Every cell is text, so version numbers and dates read back unchanged.
 */
internal class RegionExcelWriter(private val labelMessageFactory: LabelMessageFactory) {

    fun write(profileCode: String, regions: List<Region>): ByteArray {
        val workbook = XSSFWorkbook()
        // The two styles are created once and shared by every cell, rather than one per cell,
        // since a workbook holds a limited number of cell styles.
        val header = style(workbook, Excel.HEADER_COLOR, header = true)
        val data = style(workbook, Excel.DATA_COLOR, header = false)
        // One row per region: profile, code, description. A null description leaves the cell
        // blank.
        sheet(workbook, Excel.REGIONS_SHEET_NAME, Excel.REGION_HEADERS, header, data,
            regions.map { listOf(profileCode, it.code, it.description) })
        // One row per version of every region, in the order region.versions gives. systemActive is
        // written as the text true or false.
        sheet(workbook, Excel.VERSIONS_SHEET_NAME, Excel.VERSION_HEADERS, header, data,
            regions.flatMap { region ->
                region.versions.map { listOf(profileCode, region.code, it.number, it.description, it.systemActive.toString()) }
            })
        // Each region's schedule is sorted by validFrom and formatted with the shared pattern, so
        // the import can parse it back.
        sheet(workbook, Excel.SCHEDULE_SHEET_NAME, Excel.SCHEDULE_HEADERS, header, data,
            regions.flatMap { region ->
                region.timelines.sortedBy { it.validFrom }
                    .map { listOf(profileCode, region.code, it.versionNumber, it.validFrom.format(VALID_FROM)) }
            })
        // The mark sheet is added after the three data sheets, so they keep indexes 0 to 2.
        SheetMark.create(workbook, SheetMarkType.REGION)
        return workbook.toByteArray()
    }

    private fun sheet(
        workbook: Workbook, name: String, headers: Map<Int, String>, header: CellStyle, data: CellStyle,
        rows: List<List<String?>>,
    ) {
        // Sheet names and header labels are keys resolved through labelMessageFactory.
        val sheet: Sheet = workbook.createSheet(labelMessageFactory.create(name))
        val headerRow = sheet.createRow(0)
        // Headers are placed by their map key, which also sets each column's width. Values are
        // placed by list position, so each row's list must follow the header keys.
        headers.forEach { (column, label) ->
            sheet.setColumnWidth(column, Excel.COLUMN_WIDTH)
            headerRow.createCell(column).apply { setCellValue(labelMessageFactory.create(label)); cellStyle = header }
        }
        rows.forEachIndexed { index, values ->
            val row = sheet.createRow(index + 1)
            values.forEachIndexed { column, value -> row.createCell(column).apply { setCellValue(value); cellStyle = data } }
        }
    }

    /**
     * Solid fill in the given colour with a thin border on every side. Only the header style gets
     * a bold white font.
     */
    private fun style(workbook: Workbook, fill: XSSFColor, header: Boolean): CellStyle =
        workbook.createCellStyle().apply {
            setFillForegroundColor(fill)
            fillPattern = FillPatternType.SOLID_FOREGROUND
            borderBottom = BorderStyle.THIN
            borderLeft = BorderStyle.THIN
            borderRight = BorderStyle.THIN
            borderTop = BorderStyle.THIN
            if (header) setFont(workbook.createFont().apply { bold = true; color = HSSFColor.HSSFColorPredefined.WHITE.index })
        }

    private companion object {
        /**
         * Built once from the shared pattern constant and reused for every schedule row.
         */
        val VALID_FROM: DateTimeFormatter = DateTimeFormatter.ofPattern(Excel.SCHEDULE_VALID_FROM_DATE_FORMAT)
    }
}
