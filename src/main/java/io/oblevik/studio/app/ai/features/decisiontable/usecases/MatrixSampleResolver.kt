package io.oblevik.studio.app.ai.features.decisiontable.usecases

import io.oblevik.studio.app.matrix.dto.SearchMatrixResult.SearchMatrixEntryResult
import io.oblevik.studio.app.matrix.out.port.SearchMatrixPort
import io.oblevik.studio.app.matrix.usecase.SearchMatrixEvent
import io.oblevik.studio.domain.decisiontables.DecisionTable
import org.springframework.data.domain.PageRequest

/**
 * Builds a small, best-effort sample of an existing decision table's matrix for the LLM, going
 * through the public [SearchMatrixPort]. By default it pulls only the first [MAX_SAMPLE_ROWS] rows.
 */
class MatrixSampleResolver(private val searchMatrixPort: SearchMatrixPort) {

    /**
     * Yields an empty string when the fetch fails or the matrix has no rows.
     */
    fun build(table: DecisionTable, maxRows: Int = MAX_SAMPLE_ROWS): String {
        val rows = fetchSampleRows(table, maxRows) ?: return ""
        if (rows.isEmpty()) return ""

        // Fewer rows than requested means the fetched rows ARE the whole matrix — state that, so
        // the model doesn't assume (or later claim) more rows exist than were shown.
        val complete = rows.size < maxRows
        val section = renderSampleSection(table, rows, complete)
        val references = MatrixReferenceScanner.render(rows)

        // Sections are separated by a blank line, and the references section is left out when the
        // scanner returns null.
        return listOfNotNull(section, references).joinToString("\n\n")
    }

    // Any failure here, including a table without an id, is non-fatal: it is logged and no sample
    // is produced.
    private fun fetchSampleRows(table: DecisionTable, maxRows: Int): List<SearchMatrixEntryResult>? = try {
        searchMatrixPort.handle(sampleEvent(table, maxRows))
    } catch (e: Throwable) {
        logger.debug { "Matrix sample fetch skipped for ${table.code}: ${e.message}" }
        null
    }

    /**
     * Page 0 with size maxRows fetches only the leading rows. A matrix of exactly maxRows rows is
     * therefore still labelled a sample.
     */
    private fun sampleEvent(table: DecisionTable, maxRows: Int): SearchMatrixEvent = SearchMatrixEvent(
        decisionTableId = requireNotNull(table.id) { "Persisted decision table without id: ${table.code}" },
        decisionTableCode = table.code,
        pageable = PageRequest.of(0, maxRows),
    )

    private fun renderSampleSection(table: DecisionTable, rows: List<SearchMatrixEntryResult>, complete: Boolean) = buildString {
        appendLine(sampleSectionHeader(table, rows.size, complete))
        rows.joinTo(this, separator = "\n") { renderSampleRow(it) }
    }

    private fun sampleSectionHeader(table: DecisionTable, rowCount: Int, complete: Boolean): String {
        // Gives "1 row" or "30 rows".
        val rowsLabel = "$rowCount row${if (rowCount == 1) "" else "s"}"
        val scope = if (complete) "COMPLETE matrix, all $rowsLabel" else "sample, first $rowsLabel — the table may contain more"
        return "Matrix ($scope; column order: ${columnOrder(table)}):"
    }

    private fun columnOrder(table: DecisionTable): String {
        // The header lists input level codes first, then output level codes.
        val codes = (table.input.levels.map { it.code } + table.output.levels.map { it.code })
        return codes.joinToString(", ")
    }

    /**
     * Null cells render as empty, e.g. "- a |  | b".
     */
    internal fun renderSampleRow(row: SearchMatrixEntryResult): String =
        row.values.joinToString(prefix = "- ", separator = " | ") { it ?: "" }

    companion object {
        private const val MAX_SAMPLE_ROWS = 30
    }
}
