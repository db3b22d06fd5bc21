/*
 * Builds the whole workbook in memory and returns its bytes. write collects the union of argument
 * codes and of element columns over all tests, in first-seen order. Both writeConfig and writeData
 * lay out their columns from those two lists, so every test's values land in shared columns.
 * Sheets are created in the order mark, CONFIG, then data.
 */
package io.oblevik.studio.app.testpackage.out.adapter.excel

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.mark.SheetMark
import io.oblevik.studio.app.common.validation.excel.mark.SheetMarkType
import io.oblevik.studio.app.test.`in`.adapter.mvc.TestCaseConstants.Excel
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.test.vo.ResultType
import io.oblevik.studio.domain.test.vo.Tolerance
import org.apache.poi.ss.usermodel.CellStyle
import org.apache.poi.ss.usermodel.Row
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.ss.util.CellRangeAddress
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.springframework.stereotype.Component
import java.io.ByteArrayOutputStream

/**
 * Writes tests to a workbook that the test case reader reads back: a "Mark" sheet, a "CONFIG"
 * sheet (the tolerance's type and value under their labels in column 0, then, when the tests
 * differ in their arguments or elements, each test's scope after "SCOPE DEFINITION": its name,
 * argument codes, "#", element codes), and the data sheet. The data sheet's first row puts the
 * input-data label over the argument columns and a "type label / code" header over each element's
 * three columns (expected result, computed result, result type); its second row holds the argument
 * codes (and each element's code); each further row is one test, its multi-value results
 * separated by "|" whatever the test's delimiter. Labels are in the caller's language.
 */
@Component
class TestCasesExcelWriter(private val labelMessageFactory: LabelMessageFactory) {

    /**
     * Elements are told apart by code and type together, so one code under two types gets two
     * column groups.
     */
    data class ElementColumn(val code: String, val type: ElementType)

    /** One test: its values by argument code, expected results by element, and results if run. */
    data class Test(
        val name: String,
        val arguments: Map<String, String>,
        val expected: Map<ElementColumn, String>,
        val results: Map<String, Result>,
        val delimiter: String,
    )

    /**
     * Both fields are optional; a test that hasn't run leaves its computed and result type cells
     * empty.
     */
    data class Result(val resultType: ResultType?, val computed: List<String>?)

    /**
     * use closes the workbook even if writing fails. The one bold, wrapped style is shared by
     * every header cell.
     */
    fun write(mark: SheetMarkType, tolerance: Tolerance, tests: List<Test>): ByteArray = XSSFWorkbook().use { workbook ->
        val header = workbook.createCellStyle().apply {
            wrapText = true
            setFont(workbook.createFont().apply { bold = true })
        }
        SheetMark.create(workbook, mark)
        /**
         * Columns follow the first test's codes, then any new ones from later tests; for example,
         * arguments {a, b} and {b, c} give columns a, b, c.
         */
        val arguments = tests.flatMap { it.arguments.keys }.distinct()
        val elements = tests.flatMap { it.expected.keys }.distinct()
        writeConfig(workbook, tolerance, tests, arguments, elements)
        writeData(workbook.createSheet(labelMessageFactory.create(Excel.TEST_CASE_SHEET_NAME_KEY)), header, tests, arguments, elements)
        ByteArrayOutputStream().also { workbook.write(it) }.toByteArray()
    }

    private fun writeConfig(workbook: Workbook, tolerance: Tolerance, tests: List<Test>, arguments: List<String>, elements: List<ElementColumn>) {
        // The tolerance labels are fixed text, not built through the label factory as the data
        // sheet's labels are.
        val sheet = workbook.createSheet(Excel.CONFIG_SHEET_NAME)
        sheet.createRow(Excel.TOLERANCE_TYPE_ROW).apply {
            createCell(0).setCellValue(TOLERANCE_TYPE_LABEL)
            createCell(1).setCellValue(tolerance.type.name)
        }
        sheet.createRow(Excel.TOLERANCE_VALUE_ROW).apply {
            createCell(0).setCellValue(TOLERANCE_VALUE_LABEL)
            // A tolerance without a value leaves out the value cell; the value is written as plain
            // text, so 1E-3 becomes 0.001.
            tolerance.value?.let { createCell(1).setCellValue(it.toPlainString()) }
        }
        // No scope section is written when every test has exactly the shared argument and element
        // sets.
        if (tests.all { it.arguments.keys == arguments.toSet() && it.expected.keys == elements.toSet() }) return
        sheet.createRow(Excel.SCOPE_DEFINITION_ROW).createCell(0).setCellValue(Excel.SCOPE_DEFINITION)
        // Below the heading there is one row per test, in test order. The argument and element
        // codes keep the shared column order, filtered to what the test has.
        tests.forEachIndexed { index, test ->
            val values = listOf(test.name) + arguments.filter { it in test.arguments } + Excel.SCOPE_ELEMENTS_SEPARATOR +
                elements.filter { it in test.expected }.map { it.code }
            sheet.createRow(Excel.SCOPE_DEFINITION_ROW + 1 + index).let { row -> values.forEachIndexed { cell, value -> row.createCell(cell).setCellValue(value) } }
        }
    }

    private fun writeData(sheet: Sheet, header: CellStyle, tests: List<Test>, arguments: List<String>, elements: List<ElementColumn>) {
        // Column 0 holds the test name and arguments follow from column 1, so with 2 arguments the
        // element groups start at column 3.
        val first = 1 + arguments.size
        val width = first + elements.size * Excel.COLUMNS_PER_ELEMENTS
        val labels = sheet.createRow(0).apply { heightInPoints = Excel.HEIGHT_HEADER_ROW_IN_POINTS }
        val codes = sheet.createRow(1)
        (0 until width).forEach {
            labels.createCell(it).cellStyle = header
            codes.createCell(it).cellStyle = header
        }
        if (arguments.isNotEmpty()) {
            labels.getCell(1).setCellValue(labelMessageFactory.create(Excel.TEST_CASE_INPUT_DATA_KEY))
            // Merging needs at least two cells, so with a single argument the label just stays in
            // its one cell.
            if (arguments.size > 1) sheet.addMergedRegion(CellRangeAddress(0, 0, 1, arguments.size))
        }
        arguments.forEachIndexed { index, code -> codes.getCell(1 + index).setCellValue(code) }
        elements.forEachIndexed { index, element ->
            val column = first + index * Excel.COLUMNS_PER_ELEMENTS
            // The label key is the prefix plus the ElementType's name, so each type needs its own
            // message.
            labels.getCell(column).setCellValue(labelMessageFactory.create(Excel.ELEMENT_PREFIX_KEY + element.type) + "\n" + element.code)
            codes.getCell(column).setCellValue(element.code)
        }
        // Data rows start at row 2, after the two header rows.
        tests.forEachIndexed { index, test ->
            val row = sheet.createRow(2 + index)
            text(row, 0, test.name)
            // Arguments or elements a test lacks leave their cells empty.
            arguments.forEachIndexed { column, code -> test.arguments[code]?.let { text(row, 1 + column, it) } }
            elements.forEachIndexed { column, element ->
                val start = first + column * Excel.COLUMNS_PER_ELEMENTS
                // Expected values are split on the test's delimiter and joined again with "|", so
                // "1,2" with delimiter "," becomes "1|2". Results are matched by element code
                // alone.
                test.expected[element]?.let { text(row, start, it.split(test.delimiter).joinToString(READ_DELIMITER)) }
                test.results[element.code]?.let { result ->
                    result.computed?.let { text(row, start + 1, it.joinToString(READ_DELIMITER)) }
                    result.resultType?.let { text(row, start + 2, it.name) }
                }
            }
        }
        (0 until width).forEach { sheet.setColumnWidth(it, Excel.DEFAULT_COLUMN_WIDTH * CHARACTER_WIDTH) }
        // Freezing keeps the headers and leading columns in view while scrolling.
        sheet.createFreezePane(Excel.FREEZE_COLUMNS_NUMBER, Excel.FREEZE_ROWS_NUMBER)
    }

    /**
     * Values longer than MAX_CELL_SIZE are cut to that many characters rather than rejected.
     */
    private fun text(row: Row, column: Int, value: String) = row.createCell(column).setCellValue(value.take(Excel.MAX_CELL_SIZE))

    private companion object {
        const val TOLERANCE_TYPE_LABEL = "TOLERANCE TYPE"
        const val TOLERANCE_VALUE_LABEL = "TOLERANCE VALUE"
        // setColumnWidth counts in 1/256 of a character, so a width in characters is multiplied by
        // this.
        const val CHARACTER_WIDTH = 256
        /** The reader rebuilds every test with the vertical bar delimiter. */
        const val READ_DELIMITER = "|"
    }
}
