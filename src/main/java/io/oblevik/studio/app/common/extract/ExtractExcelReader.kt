/*
 * Parses an uploaded Excel workbook into extracted entries keyed by element code. read opens the
 * workbook and turns any failure there into an UnprocessableEntityException. It then validates the
 * first sheet's name and header code, and reads the data rows from that same sheet. Each row maps
 * four fixed columns (code, sha, region, profile) through one shared DataFormatter into
 * ExtractedData, and a blank region or profile becomes null.
 */
package io.oblevik.studio.app.common.extract

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.InvalidExtractSheetStudioException
import io.oblevik.studio.app.exception.UnprocessableEntityException
import io.oblevik.studio.domain.extract.ExtractedData

import java.io.IOException
import java.io.InputStream

import org.apache.poi.ss.usermodel.DataFormatter
import org.apache.poi.ss.usermodel.Row
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.ss.usermodel.WorkbookFactory

/**
 * Czytnik ekstraktu z pliku Excela, sprawdzający nazwę arkusza i kod w nagłówku.
 */
object ExtractExcelReader {
    /**
     * Only the first sheet is validated and read; any further sheets are ignored.
     */
    private const val EXTRACT_SHEET_INDEX = 0
    private const val SHEET_HEADER_ROW = 1

    private val AVAILABLE_SHEET_NAMES = listOf("Extract", "Ekstrakt")
    private val AVAILABLE_HEADER_CODES = listOf("Code", "Kod parametru")

    private val logger = KotlinLogging.logger {  }

    private val valueGetter = XlsValueGetter

    fun read(fileName: String, inputStream: InputStream): Map<String, ExtractedData> {
        val workbook: Workbook = try {
            WorkbookFactory.create(inputStream)
        } catch (e: Throwable) {
            throw UnprocessableEntityException(fileName, e)
        }
        validate(workbook)
        return readData(workbook.getSheetAt(EXTRACT_SHEET_INDEX))
    }

    private fun readData(sheet: Sheet): Map<String, ExtractedData> {
         // Skips the header row and drops rows with a blank code, then keys the rest by code, so a
         // repeated code keeps only its last row.
         return sheet.iterator().asSequence()
             .drop(SHEET_HEADER_ROW)
             .filter { valueGetter.code(it).isNotBlank() }
             .map {
                 val code: String = valueGetter.code(it)
                 val sha: String = valueGetter.sha(it)
                 val region: String? = valueGetter.region(it)
                     .takeIf { value -> value.isNotBlank() }
                 val profile: String? = valueGetter.profile(it)
                     .takeIf { value -> value.isNotBlank() }
                 ExtractedData(code, sha, region, profile)
             }
             .associateBy { it.code }
    }

    @Throws(IOException::class)
    private fun validate(workbook: Workbook) {
        // A failure of getSheetAt is logged and rethrown. Exceptions from validateSheet escape
        // Result.map directly, so they are not logged here.
        runCatching { workbook.getSheetAt(EXTRACT_SHEET_INDEX) }
            .map { validateSheet(it) }
            .onFailure {
                logger.error(it) {"Validation error"}
                throw it
            }
    }

    private fun validateSheet(sheet: Sheet): Sheet {
        // The first existing row is treated as the header; on a sheet with no rows, next throws
        // NoSuchElementException.
        val headerRow: Row = sheet.iterator().next()
        val headerCode: String = valueGetter.code(headerRow)
        // The sheet name is checked before the header code, so a wrong name is reported even when
        // the header is also wrong.
        if (!AVAILABLE_SHEET_NAMES.contains(sheet.sheetName)) {
            throw InvalidExtractSheetStudioException(MessageCode.INVALID_EXTRACT_SHEET_NAME, sheet.sheetName)
        }
        if (!AVAILABLE_HEADER_CODES.contains(headerCode)) {
            throw InvalidExtractSheetStudioException(MessageCode.INVALID_EXTRACT_SHEET_HEADER, headerCode)
        }
        return sheet
    }

    private object XlsValueGetter {
        private const val CODE_CELL_INDEX = 0
        private const val SHA_CELL_INDEX = 1
        private const val REGION_CELL_INDEX = 2
        private const val PROFILE_CELL_INDEX = 3

        private val formatter = DataFormatter()

        fun code(row: Row): String = getCellValue(row, CODE_CELL_INDEX)
        fun sha(row: Row): String = getCellValue(row, SHA_CELL_INDEX)
        fun region(row: Row): String = getCellValue(row, REGION_CELL_INDEX)
        fun profile(row: Row): String = getCellValue(row, PROFILE_CELL_INDEX)

        /**
         * For a missing cell getCell returns null, which DataFormatter formats as an empty string,
         * so absent columns read as blank.
         */
        private fun getCellValue(row: Row, index: Int): String = formatter.formatCellValue(row.getCell(index))
    }
}
