/*
 * Parses delimited text into rows of string cells in one pass over the characters, with a quoted
 * flag switching between copying characters literally and splitting on delimiters and line breaks.
 * The nested endCell and endRow close the current cell and row, and a final endRow flushes text
 * that has no trailing line break.
 */
package io.oblevik.studio.app.matrix.out.adapter.jdbc

import io.oblevik.studio.app.common.excel.ExcelCellValidator.FORBIDDEN_PREFIXES

/**
 * Reads the CSV the matrix export writes: rows split by line breaks, cells by the delimiter, a cell
 * in double quotes may hold the delimiter, line breaks and doubled quotes. Empty lines are skipped.
 * The space the export puts before a value starting like a formula ("-1", " =A1") is dropped.
 */
internal object CsvReader {

    fun read(text: String, delimiter: String): List<List<String>> {
        val rows = mutableListOf<List<String>>()
        var cells = mutableListOf<String>()
        val cell = StringBuilder()
        var index = 0
        var quoted = false
        fun endCell() {
            // Only one leading space is removed, and only when the first non-space character after
            // it is a forbidden prefix; any other leading spaces stay.
            cells.add(cell.toString().let { if (it.startsWith(' ') && it.substring(1).trimStart().firstOrNull() in FORBIDDEN_PREFIXES) it.substring(1) else it })
            cell.clear()
        }
        fun endRow() {
            endCell()
            if (cells.size > 1 || cells[0].isNotEmpty()) rows.add(cells)
            cells = mutableListOf()
        }
        while (index < text.length) {
            val char = text[index]
            when {
                quoted && char == '"' && text.startsWith("\"\"", index) -> { cell.append('"'); index++ }
                quoted && char == '"' -> quoted = false
                quoted -> cell.append(char)
                char == '"' && cell.isEmpty() -> quoted = true
                // The delimiter may be several characters long; the jump stops one short because
                // the loop adds one.
                text.startsWith(delimiter, index) -> { endCell(); index += delimiter.length - 1 }
                char == '\r' && text.startsWith("\r\n", index) -> {}
                char == '\n' -> endRow()
                else -> cell.append(char)
            }
            index++
        }
        endRow()
        return rows
    }
}
