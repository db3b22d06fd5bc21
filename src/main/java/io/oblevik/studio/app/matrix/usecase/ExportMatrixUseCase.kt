/*
 * Builds a CSV export of a decision table's matrix. handle runs the export access check for the
 * table code and profile before any data is read. It then loads the decision table, turns it into
 * a search event and fetches the matrix entries. The entries are written as CSV bytes and returned
 * with a timestamped file name.
 */
package io.oblevik.studio.app.matrix.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.common.excel.ExcelCellValidator
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.matrix.dto.ExportMatrixCommand
import io.oblevik.studio.app.matrix.dto.ExportMatrixResult
import io.oblevik.studio.app.matrix.dto.SearchMatrixResult
import io.oblevik.studio.app.matrix.out.port.SearchMatrixPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.common.util.FileExtension
import io.oblevik.studio.common.util.FilenameAttachmentFormatter
import io.oblevik.studio.domain.decisiontables.DecisionTable

class ExportMatrixUseCase(
    private val searchMatrixPort: SearchMatrixPort,
    private val getDecisionTablePort: GetDecisionTablePort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<ExportMatrixCommand, ExportMatrixResult> {
    override fun handle(input: ExportMatrixCommand): ExportMatrixResult {
        authorizationFacade.checkExportMatrixAccess(input.decisionTableCode, input.profileCode)

        val event = GetDecisionTableEvent(code = input.decisionTableCode, profileCode = input.profileCode)
        return getDecisionTablePort
            .handle(event)
            .toEvent()
            .let { searchMatrixPort.handle(it) }
            .toCsv(input.delimiter)
            .let { ExportMatrixResult(fileName(input), it) }
    }

    /**
     * requireNotNull throws IllegalArgumentException when the loaded table has no id, so the
     * export stops before the search runs.
     */
    private fun DecisionTable.toEvent() =
        SearchMatrixEvent(
            decisionTableId = requireNotNull(this.id),
            decisionTableCode = this.code,
        )

    /**
     * Each entry becomes one line of sanitized values joined by the delimiter, with null written
     * as an empty field, so [a, null, c] with ";" gives "a;;c". Lines are joined by "\n" with no
     * trailing newline, an empty list gives an empty array, and toByteArray encodes as UTF-8.
     */
    private fun List<SearchMatrixResult.SearchMatrixEntryResult>.toCsv(delimiter: String): ByteArray =
        this
            .joinToString("\n") { entry ->
                ExcelCellValidator.sanitize(entry.values).joinToString(delimiter) { it ?: "" }
            }.toByteArray()

    private fun fileName(input: ExportMatrixCommand) =
        FilenameAttachmentFormatter.withTimestamp(input.decisionTableCode, FileExtension.CSV)
}
