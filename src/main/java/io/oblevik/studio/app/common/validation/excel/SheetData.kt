/*
 * Holds a sheet's name and its rows as lists of display-formatted cell text, read from an Apache
 * POI sheet or given directly. Reading keeps only the first columnsNumber cells of each row and
 * drops rows whose cells are all empty, so list positions can differ from sheet row numbers.
 */
package io.oblevik.studio.app.common.validation.excel

import org.apache.poi.ss.usermodel.DataFormatter
import org.apache.poi.ss.usermodel.Row
import org.apache.poi.ss.usermodel.Sheet

class SheetData {

    private val formatter = DataFormatter()

    val sheetName: String
    val rows: List<SheetRow>

    constructor(sheetName: String, rows: List<SheetRow>) {
        this.sheetName = sheetName
        this.rows = rows
    }

    constructor(sheet: Sheet, columnsNumber: Int) {
        this.sheetName = sheet.sheetName
        this.rows = sheet.asSequence().map { SheetRow(readRow(columnsNumber, it)) }.filter { it.notEmpty() }.toList()
    }

    private fun SheetRow.notEmpty() = this.row.any { !it.isNullOrEmpty() }

    private fun readRow(columnsNumber: Int, row: Row) =
        (0 until columnsNumber).map { index -> formatter.formatCellValue(row.getCell(index)) }

    /**
     * A row shorter than index + 1 gives null, e.g. index 2 on a two-cell row.
     */
    fun getColumn(index: Int) =
        rows.map { if (it.row.size < index + 1) null else it.row[index] }

    data class SheetRow(val row: List<String?>)

}
