/*
 * Turns a single test case and its run results into a workbook through the shared writer, and
 * turns an unmarked workbook back into one test case through the shared old-format reader. Export
 * builds one writer test from the event and writes it under the TEST mark with the event's
 * tolerance. Convert keeps the first test the reader returns, along with the tolerance read from
 * the workbook.
 */
package io.oblevik.studio.app.test.out.adapter.excel

import io.oblevik.studio.app.common.validation.excel.mark.SheetMarkType
import io.oblevik.studio.app.test.dto.ConvertTestCaseResult
import io.oblevik.studio.app.test.out.port.ConvertTestCaseEvent
import io.oblevik.studio.app.test.out.port.ConvertTestCasePort
import io.oblevik.studio.app.test.out.port.ExportTestCaseEvent
import io.oblevik.studio.app.test.out.port.ExportTestCasePort
import io.oblevik.studio.app.testpackage.out.adapter.excel.OldFormatTestCasesReader
import io.oblevik.studio.app.testpackage.out.adapter.excel.TestCasePackageExcelAdapter
import io.oblevik.studio.app.testpackage.out.adapter.excel.TestCasesExcelWriter
import org.springframework.stereotype.Component

/**
 * Writes one test case with its results to a workbook marked TEST, and reads the first test of
 * the workbooks without a mark.
 */
@Component
class TestCaseExcelAdapter(
    private val writer: TestCasesExcelWriter,
    private val oldFormatReader: OldFormatTestCasesReader,
) : ExportTestCasePort, ConvertTestCasePort {

    override fun handle(event: ExportTestCaseEvent): ByteArray {
        val testCase = event.testCase.testCase
        // Expected values are keyed by element code and type, while results are keyed by code
        // alone. The delimiter goes along so the writer can split multi-value expected results.
        val test = TestCasesExcelWriter.Test(
            name = event.testCase.name,
            arguments = testCase.arguments.associate { it.code to it.value },
            expected = testCase.elements.associate { TestCasesExcelWriter.ElementColumn(it.code, it.type) to it.expectedResult.value },
            results = event.elementResults.associate { it.code to TestCasesExcelWriter.Result(it.resultType, it.computedResult?.values) },
            delimiter = TestCasePackageExcelAdapter.delimiter(testCase.columnDelimiter),
        )
        return writer.write(SheetMarkType.TEST, event.tolerance, listOf(test))
    }

    override fun handle(event: ConvertTestCaseEvent): ConvertTestCaseResult {
        val (testCases, tolerance) = oldFormatReader.read(event.input, event.profileCode)
        // A workbook that reads cleanly but holds no tests fails with the same conversion error as
        // an unreadable one; any tests after the first are dropped.
        val first = testCases.firstOrNull() ?: throw oldFormatReader.convertError()
        return ConvertTestCaseResult(first.name, first.testCase.elements, first.testCase.arguments, tolerance, first.testCase.columnDelimiter)
    }
}
