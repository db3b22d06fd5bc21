/*
 * Builds writer tests from package entries and their results, picks one tolerance for the whole
 * workbook, and writes them under the BATCH_TESTS mark. Conversion just repackages what the
 * old-format reader returns, including an empty list.
 */
package io.oblevik.studio.app.testpackage.out.adapter.excel

import io.oblevik.studio.app.common.validation.excel.mark.SheetMarkType
import io.oblevik.studio.app.testpackage.dto.ConvertTestCasePackageResult
import io.oblevik.studio.app.testpackage.out.port.ConvertTestCasePackageEvent
import io.oblevik.studio.app.testpackage.out.port.ConvertTestCasePackagePort
import io.oblevik.studio.app.testpackage.out.port.ExportTestCasePackageEvent
import io.oblevik.studio.app.testpackage.out.port.ExportTestCasePackagePort
import io.oblevik.studio.domain.test.vo.ColumnDelimiter
import io.oblevik.studio.domain.test.vo.Tolerance
import org.springframework.stereotype.Component

/**
 * Writes test case packages with their results to a workbook marked BATCH_TESTS, one row per
 * test, and reads the workbooks without a mark. The tolerance written is the one the tests share,
 * else the event's.
 */
@Component
class TestCasePackageExcelAdapter(
    private val writer: TestCasesExcelWriter,
    private val oldFormatReader: OldFormatTestCasesReader,
) : ExportTestCasePackagePort, ConvertTestCasePackagePort {

    override fun handle(event: ExportTestCasePackageEvent): ByteArray {
        // distinct().singleOrNull() is non-null only when every test shares one tolerance, and
        // that one is kept unless it is the default. For example, two tests at absolute 0.01 write
        // 0.01. Tests at 0.01 and 0.02, tests all at the default, or an empty package write the
        // event's tolerance.
        val tolerance = event.testCases.map { it.namedTestCase.testCase.tolerance }.distinct().singleOrNull()
            ?.takeUnless { it == Tolerance.default() } ?: event.tolerance
        val tests = event.testCases.map { test ->
            val testCase = test.namedTestCase.testCase
            // The delimiter tells the writer how to split each expected value; results are keyed
            // by element code.
            TestCasesExcelWriter.Test(
                name = test.namedTestCase.name,
                arguments = testCase.arguments.associate { it.code to it.value },
                expected = testCase.elements.associate { TestCasesExcelWriter.ElementColumn(it.code, it.type) to it.expectedResult.orEmpty() },
                results = test.results.associate { it.code to TestCasesExcelWriter.Result(it.resultType, it.computedResult?.values) },
                delimiter = delimiter(testCase.columnDelimiter),
            )
        }
        return writer.write(SheetMarkType.BATCH_TESTS, tolerance, tests)
    }

    override fun handle(event: ConvertTestCasePackageEvent): ConvertTestCasePackageResult =
        oldFormatReader.read(event.input, event.profileCode).let { (testCases, tolerance) -> ConvertTestCasePackageResult(testCases, tolerance) }

    companion object {
        /**
         * Shared with the single test export, so both pass the same strings: "|" for VERTICAL_BAR
         * and "," for anything else.
         */
        fun delimiter(columnDelimiter: ColumnDelimiter) = if (columnDelimiter == ColumnDelimiter.VERTICAL_BAR) "|" else ","
    }
}
