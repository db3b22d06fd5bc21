/*
 * Converts an uploaded spreadsheet into test cases, picking a reader by the workbook's "Mark"
 * sheet. The input is first buffered in memory and opened as a POI workbook. If a Mark sheet
 * exists and validates as a batch-tests mark, the in-process Excel reader builds the result. If
 * there is no Mark sheet, the buffer is rewound and handed to the convert port as the old format.
 * A Mark sheet that fails validation throws IncorrectExcelMarkException rather than falling back.
 */
package io.oblevik.studio.app.testpackage.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.common.validation.excel.mark.SheetMarkType
import io.oblevik.studio.app.exception.IncorrectExcelMarkException
import io.oblevik.studio.app.testpackage.dto.ConvertTestCasePackageCommand
import io.oblevik.studio.app.testpackage.dto.ConvertTestCasePackageResult
import io.oblevik.studio.app.testpackage.out.port.ConvertTestCasePackageEvent
import io.oblevik.studio.app.testpackage.out.port.ConvertTestCasePackagePort
import io.oblevik.studio.app.testpackage.usecases.convert.ConvertTestCaseMarkValidator
import io.oblevik.studio.app.testpackage.usecases.convert.TestCasesExcelReader

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream

import org.apache.commons.io.IOUtils
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.ss.usermodel.WorkbookFactory

class ConvertTestCasePackageUseCase(
    private val convertTestCasePackagePort: ConvertTestCasePackagePort,
    private val testCasesExcelReader: TestCasesExcelReader,
) : UseCase<ConvertTestCasePackageCommand, ConvertTestCasePackageResult> {

    /**
     * The use block closes the buffer once either branch returns, so the old-format port must
     * finish reading within this call.
     */
    override fun handle(input: ConvertTestCasePackageCommand): ConvertTestCasePackageResult =
        resettableStream(input.input).use { createWorkbook(it, input) }

    private fun createWorkbook(
        inputStream: ByteArrayInputStream,
        command: ConvertTestCasePackageCommand,
    ): ConvertTestCasePackageResult {
        // Building the workbook reads from the buffered stream and moves its position forward.
        val workbook = WorkbookFactory.create(inputStream)
        // This is false only when the Mark sheet is missing, because an invalid mark throws
        // instead of yielding false.
        return when (hasCorrectMark(workbook)) {
            true -> readNewFormat(workbook, command.profileCode)
            false -> readOldFormat(inputStream, command.profileCode)
        }
    }

    // Buffers the input in memory so it can be reset and read again by the old-format reader.
    private fun resettableStream(inputStream: InputStream): ByteArrayInputStream =
        ByteArrayOutputStream()
            .also { IOUtils.copy(inputStream, it) }
            .toByteArray()
            .let { ByteArrayInputStream(it) }

    private fun readNewFormat(
        workbook: Workbook,
        profileCode: String?,
    ): ConvertTestCasePackageResult =
        testCasesExcelReader.read(workbook, profileCode).let { (testCases, tolerance) ->
            ConvertTestCasePackageResult(testCases, tolerance)
        }

    private fun readOldFormat(
        input: ByteArrayInputStream,
        profileCode: String?,
    ): ConvertTestCasePackageResult {
        // This rewinds the buffer to its start, since workbook creation has already read past it
        // and the port needs the whole file.
        input.reset()
        return convertTestCasePackagePort.handle(
            ConvertTestCasePackageEvent(
                input = input,
                profileCode = profileCode,
            ),
        )
    }

    /**
     * validateMark returns Unit, which is non-null, so the result is true exactly when the sheet
     * exists and validation did not throw.
     */
    private fun hasCorrectMark(workbook: Workbook): Boolean =
        readMarkSheet(workbook)?.let { validateMark(it) } != null

    /**
     * getSheet gives null when no sheet has that name, which steers conversion to the old format.
     */
    private fun readMarkSheet(workbook: Workbook): SheetData? =
        workbook.getSheet("Mark")
            ?.let { SheetData(it, 1) }

    private fun validateMark(sheetData: SheetData) {
        val result = ConvertTestCaseMarkValidator(sheetData, SheetMarkType.BATCH_TESTS).validate()
        if (result.isError()) {
            throw IncorrectExcelMarkException(result)
        }
    }
}
