/*
 * Builds a spreadsheet export of a test case. The command is mapped into an event holding the
 * default tolerance, a rebuilt test case and per-element results. The port turns that event into
 * the file, and a timestamped name is attached.
 */
package io.oblevik.studio.app.test.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.test.dto.ExportTestCaseCommand
import io.oblevik.studio.app.test.dto.ExportTestCaseResult
import io.oblevik.studio.app.test.dto.TestCaseCommand
import io.oblevik.studio.app.test.out.port.ExportTestCaseEvent
import io.oblevik.studio.app.test.out.port.ExportTestCasePort
import io.oblevik.studio.common.util.FileExtension
import io.oblevik.studio.common.util.FilenameAttachmentFormatter
import io.oblevik.studio.domain.test.vo.Tolerance

class ExportTestCaseUseCase(private val exportTestCasePort: ExportTestCasePort) : UseCase<ExportTestCaseCommand, ExportTestCaseResult> {

    override fun handle(input: ExportTestCaseCommand): ExportTestCaseResult {
        val excelFile = input
                .let(::createExportTestCaseEvent)
                .let(exportTestCasePort::handle)

        // The file name is made separately from the export. It does not depend on the command's
        // content.
        return ExportTestCaseResult(fileName(), excelFile)
    }

    /**
     * The tolerance is always Tolerance.default(), not any value carried by the command.
     */
    private fun createExportTestCaseEvent(input: ExportTestCaseCommand) = ExportTestCaseEvent(
            Tolerance.default(),
            TestCaseFactory.from(input),
            mapElementResults(input.elementResults)
    )

    /**
     * Each element result is copied one to one, keeping its code, result type and computed value
     * in order. An empty list gives an empty list.
     */
    private fun mapElementResults(elementResults: List<ExportTestCaseCommand.ElementResultCommand>) =
            elementResults.map {
                ExportTestCaseEvent.ElementResult(it.code, it.resultType, it.computedResult)
            }

    /**
     * Uses the fixed base name "testCase" with the XLSX extension.
     */
    private fun fileName() = FilenameAttachmentFormatter.withTimestamp("testCase", FileExtension.XLSX)
}
