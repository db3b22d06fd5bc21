/*
 * Converts an uploaded spreadsheet into one test case. The input is buffered in memory, opened as
 * a workbook and checked for a sheet named "Mark". If that sheet exists, the mark is validated and
 * the test-cases reader parses the workbook; that path either returns a result or throws. Only a
 * workbook with no Mark sheet is handed to the conversion port. In that case the same buffered
 * bytes are rewound and passed on, so both paths share one resettable stream, which stays open
 * until handle returns.
 */
package io.oblevik.studio.app.test.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.common.validation.excel.mark.SheetMarkType
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.IncorrectExcelMarkException
import io.oblevik.studio.app.test.dto.ConvertTestCaseCommand
import io.oblevik.studio.app.test.dto.ConvertTestCaseResult
import io.oblevik.studio.app.test.out.port.ConvertTestCaseEvent
import io.oblevik.studio.app.test.out.port.ConvertTestCasePort
import io.oblevik.studio.app.testpackage.usecases.convert.ConvertTestCaseBusinessValidationException
import io.oblevik.studio.app.testpackage.usecases.convert.ConvertTestCaseMarkValidator
import io.oblevik.studio.app.testpackage.usecases.convert.TestCasesExcelReader
import io.oblevik.studio.app.utils.StreamCopyUtils.toByteArrayInputStream
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationResult
import io.oblevik.studio.app.validation.ValidationStatus
import java.io.ByteArrayInputStream
import java.io.InputStream
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.ss.usermodel.WorkbookFactory

class ConvertTestCaseUseCase(
    private val convertTestCasePort: ConvertTestCasePort,
    private val testCasesExcelReader: TestCasesExcelReader
) : UseCase<ConvertTestCaseCommand, ConvertTestCaseResult> {

    override fun handle(input: ConvertTestCaseCommand): ConvertTestCaseResult {
        // use closes the buffered stream once either path finishes, including when a validation or
        // conversion exception is thrown.
        resettableStream(input.input).use {
            return createWorkbook(it, input)
        }
    }

    private fun createWorkbook(
        inputStream: ByteArrayInputStream,
        command: ConvertTestCaseCommand
    ): ConvertTestCaseResult {
        // Parsing reads from the shared stream and moves its position, which is why readOldFormat
        // rewinds it before reuse.
        val workbook = WorkbookFactory.create(inputStream)

        if (hasCorrectMark(workbook)) {
            readNewFormat(workbook, command.profileCode)?.also {
                return it
            }
        }

        // Reached only when the workbook has no Mark sheet, because a present mark either yields a
        // result or throws.
        return readOldFormat(inputStream, command.profileCode)
    }

    /**
     * Copies the input into memory so the same bytes can be read twice: once by WorkbookFactory
     * and again, after reset, by the port.
     */
    private fun resettableStream(inputStream: InputStream): ByteArrayInputStream {
        return inputStream.toByteArrayInputStream()
    }

    /**
     * The reader returns a pair: a list of named test cases and a second value that is passed
     * through unchanged into the result. Only the first test case is converted. For example, three
     * parsed cases yield the first one's name, elements, arguments and column delimiter. An empty
     * list raises EXCEL_TEST_CASE_ELEMENTS_NOT_FOUND.
     */
    private fun readNewFormat(workbook: Workbook, profileCode: String?): ConvertTestCaseResult {
        val testCases = testCasesExcelReader.read(workbook, profileCode)
            .takeIf { it.first.isNotEmpty() }
        return testCases?.first?.firstOrNull()?.let {
            return ConvertTestCaseResult(
                it.name,
                it.testCase.elements,
                it.testCase.arguments,
                testCases.second,
                it.testCase.columnDelimiter
            )
        } ?: throw ConvertTestCaseBusinessValidationException(
            ValidationResult(
                listOf(
                    ValidationMessage(
                        ValidationStatus.ERROR,
                        MessageCode.EXCEL_TEST_CASE_ELEMENTS_NOT_FOUND
                    )
                )
            )
        )
    }

    private fun readOldFormat(input: ByteArrayInputStream, profileCode: String?): ConvertTestCaseResult {
        // Rewinds the buffer so the port reads the workbook bytes from the start, not from where
        // parsing left off.
        input.reset()

        return convertTestCasePort.handle(ConvertTestCaseEvent(input, profileCode))
    }

    /**
     * No Mark sheet gives false. A Mark sheet gives true, or throws IncorrectExcelMarkException
     * when validation fails, so a bad mark never falls back to the old format.
     */
    private fun hasCorrectMark(workbook: Workbook): Boolean {
        readMarkSheet(workbook)?.also {
            validateMark(it)

            return true
        }

        return false
    }

    private fun readMarkSheet(workbook: Workbook): SheetData? {
        val sheet = workbook.getSheet("Mark") ?: return null
        return SheetData(sheet, 1)
    }

    /**
     * Checks the sheet against the TEST mark type; any error in the result is rethrown with the
     * full validation result attached.
     */
    private fun validateMark(sheetData: SheetData) {
        val validationResult = ConvertTestCaseMarkValidator(sheetData, SheetMarkType.TEST).validate()

        if (validationResult.isError()) {
            throw IncorrectExcelMarkException(validationResult)
        }
    }
}
