/*
 * Exports a test case package as a spreadsheet attachment. The command becomes an
 * ExportTestCasePackageEvent, the output port produces the content, and the result pairs that
 * content with a generated file name. Unlike delete and update, no access check runs here.
 */
package io.oblevik.studio.app.testpackage.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.testpackage.dto.ExportTestCasePackageCommand
import io.oblevik.studio.app.testpackage.dto.ExportTestCasePackageResult
import io.oblevik.studio.app.testpackage.out.port.ExportTestCasePackageEvent
import io.oblevik.studio.app.testpackage.out.port.ExportTestCasePackagePort
import io.oblevik.studio.common.util.FileExtension
import io.oblevik.studio.common.util.FilenameAttachmentFormatter

internal class ExportTestCasePackageUseCase (
    private val exportTestCasePackagePort: ExportTestCasePackagePort
) : UseCase<ExportTestCasePackageCommand, ExportTestCasePackageResult> {

    override fun handle(input: ExportTestCasePackageCommand): ExportTestCasePackageResult {
        return input
            .let { ExportTestCasePackageEvent.from(it) }
            .let { exportTestCasePackagePort.handle(it) }
            .let { ExportTestCasePackageResult(fileName(), it) }
    }

    /**
     * The base name "massTest" and the XLSX extension are fixed, so every export gets the same
     * name apart from what withTimestamp adds.
     */
    private fun fileName() : String =
        FilenameAttachmentFormatter.withTimestamp(
            "massTest", FileExtension.XLSX
        )

}
