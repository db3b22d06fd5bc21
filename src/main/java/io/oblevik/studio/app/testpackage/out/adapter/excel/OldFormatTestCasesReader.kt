/*
 * Opens the uploaded stream as a workbook and delegates to the test package's Excel reader.
 * Failures meaning the input is not a readable workbook with the expected sheets are turned into a
 * single conversion validation error.
 */
package io.oblevik.studio.app.testpackage.out.adapter.excel

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.SheetNotFoundException
import io.oblevik.studio.app.testpackage.usecases.convert.ConvertTestCaseBusinessValidationException
import io.oblevik.studio.app.testpackage.usecases.convert.TestCasesExcelReader
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationResult
import io.oblevik.studio.domain.test.NamedTestCase
import io.oblevik.studio.domain.test.vo.Tolerance
import org.apache.poi.ss.usermodel.WorkbookFactory
import org.springframework.beans.factory.ObjectProvider
import org.springframework.stereotype.Component
import java.io.IOException
import java.io.InputStream

/**
 * Reads workbooks without a "Mark" sheet: the same CONFIG and data sheets as the marked ones. A
 * workbook without them, or no workbook at all, can't be converted. The reader is the test package
 * configuration's, which needs this adapter's users first, so it is looked up when first read.
 */
@Component
class OldFormatTestCasesReader(private val testCasesExcelReader: ObjectProvider<TestCasesExcelReader>) {

    fun read(input: InputStream, profileCode: String?): Pair<List<NamedTestCase>, Tolerance> =
        try {
            // WorkbookFactory detects the file format itself, and use closes the workbook even
            // when reading throws. The reader is resolved through the provider on every call.
            WorkbookFactory.create(input).use { testCasesExcelReader.getObject().read(it, profileCode) }
        } catch (e: SheetNotFoundException) {
            // Only missing sheets and I/O failures are translated; any other exception from the
            // reader propagates unchanged.
            throw convertError()
        } catch (e: IOException) {
            throw convertError()
        }

    /**
     * Public so callers can raise the same error, as the single test conversion does when a
     * workbook holds no tests; a new exception is built on each call.
     */
    fun convertError() = ConvertTestCaseBusinessValidationException(
        ValidationResult(listOf(ValidationMessage.error(MessageCode.CONVERT_TEST_CASE_ERROR))),
    )
}
