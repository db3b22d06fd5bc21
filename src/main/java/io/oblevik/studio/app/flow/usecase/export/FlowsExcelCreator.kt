/*
 * Builds the export workbook in memory: create writes the header, then one row per flow whose
 * cells all pass the validator, collects the refused flows as errors and returns both in a
 * FlowExcelReport. filename gives the download name. The two cell styles are made once per
 * workbook and shared by every cell of their kind.
 */
package io.oblevik.studio.app.flow.usecase.export

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.common.excel.ExcelCellValidator
import io.oblevik.studio.app.common.excel.ForbiddenExportCellValueException
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.mark.SheetMark
import io.oblevik.studio.app.common.validation.excel.mark.SheetMarkType
import io.oblevik.studio.app.flow.`in`.adapter.mvc.FlowConstants.Excel
import io.oblevik.studio.common.util.FileExtension
import io.oblevik.studio.domain.flow.Flow
import org.apache.poi.ss.usermodel.BorderStyle
import org.apache.poi.ss.usermodel.FillPatternType
import org.apache.poi.ss.usermodel.IndexedColors
import org.apache.poi.xssf.usermodel.XSSFCellStyle
import org.apache.poi.xssf.usermodel.XSSFColor
import org.apache.poi.xssf.usermodel.XSSFWorkbook

/**
 * The workbook of a flow export, as FlowsExcelReader reads it back: a sheet named by the
 * flow.excel.flowSheet label with the header labels in row 0 and one row per flow (bare code, tags
 * joined by commas, region, description, profile), then the FLOW mark sheet. A flow with a cell the
 * export refuses (one Excel would read as a formula) gets no row and is reported under its stored
 * code, so that its body file is left out too.
 */
class FlowsExcelCreator(
    private val labelMessageFactory: LabelMessageFactory,
) {
    /**
     * The localised file name label, a dot, then the xlsx extension.
     */
    val filename: String
        get() = "${labelMessageFactory.create(Excel.FLOW_FILE_NAME)}.${FileExtension.XLSX.extension}"

    fun create(flows: List<Flow>): FlowExcelReport {
        val workbook = XSSFWorkbook()
        val sheet = workbook.createSheet(labelMessageFactory.create(Excel.FLOW_SHEET_NAME))
        // The header style is the fill and borders of style() plus a bold white font.
        val headerStyle = workbook.style(Excel.FLOW_HEADER_COLOR).apply {
            setFont(workbook.createFont().apply { bold = true; color = IndexedColors.WHITE.index })
        }
        val dataStyle = workbook.style(Excel.FLOW_DATA_COLOR)

        val header = sheet.createRow(0)
        // Each header entry sets its column's width and writes its label, so the sized columns are
        // exactly those listed in Excel.HEADERS.
        Excel.HEADERS.forEach { (column, label) ->
            sheet.setColumnWidth(column, Excel.COLUMN_WIDTH)
            header.createCell(column).apply { setCellValue(labelMessageFactory.create(label)); cellStyle = headerStyle }
        }

        val errors = mutableListOf<ExportFlowError>()
        flows.forEach { flow ->
            val cells = try {
                // The whole map is built and every value validated before any cell is created, so
                // a refused flow leaves no partial row behind.
                cells(flow)
            } catch (e: ForbiddenExportCellValueException) {
                errors += ExportFlowError(flow.code, e.message)
                return@forEach
            }
            // After the header lastRowNum is 0, so the first accepted flow lands in row 1 and each
            // next one directly below; a skipped flow leaves no gap.
            val row = sheet.createRow(sheet.lastRowNum + 1)
            cells.forEach { (column, value) -> row.createCell(column).apply { setCellValue(value); cellStyle = dataStyle } }
        }

        SheetMark.create(workbook, SheetMarkType.FLOW)
        return FlowExcelReport(workbook, errors)
    }

    /** The cells of a flow's row by column; throws when a value would be refused. */
    private fun cells(flow: Flow): Map<Int, String> =
        mapOf(
            Excel.CODE_COLUMN to FlowPrefix.withoutPrefix(flow.code),
            Excel.TAGS_COLUMN to flow.tags.orEmpty().joinToString(Excel.TAGS_DELIMITER),
            Excel.REGION_COLUMN to flow.region?.code.orEmpty(),
            Excel.DESCRIPTION_COLUMN to flow.description?.description.orEmpty(),
            Excel.PROFILE_COLUMN to flow.profileCode.orEmpty(),
        ).onEach { (_, value) -> ExcelCellValidator.validate(value) }

    /**
     * A solid fill in the given colour, thin borders on all four sides and wrapped text; the font
     * is left to the caller.
     */
    private fun XSSFWorkbook.style(color: XSSFColor): XSSFCellStyle =
        createCellStyle().apply {
            setFillForegroundColor(color)
            fillPattern = FillPatternType.SOLID_FOREGROUND
            borderBottom = BorderStyle.THIN
            borderLeft = BorderStyle.THIN
            borderRight = BorderStyle.THIN
            borderTop = BorderStyle.THIN
            wrapText = true
        }
}
