/*
 * Serves search, count, update and CSV import of decision-table matrix rows over the shared record
 * store. Search and count run the same in-memory select, so a count matches the unpaged search,
 * and negative ids read from the history snapshot. Updates and imports resolve the caller's
 * session copy first, write its rows, then touch the copy and record an UPDATE history event.
 */
package io.oblevik.studio.app.matrix.out.adapter.jdbc

import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableHistoryJdbcAdapter
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords.Companion.TABLE
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords.Layout
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords.MatrixRow
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableNotFoundStudioException
import io.oblevik.studio.app.exception.MatrixImportErrorStudioException
import io.oblevik.studio.app.matrix.MatrixNotFoundException
import io.oblevik.studio.app.matrix.dto.ImportCsvMatrixResult
import io.oblevik.studio.app.matrix.dto.SearchMatrixResult.SearchMatrixEntryResult
import io.oblevik.studio.app.matrix.out.port.CountMatrixPort
import io.oblevik.studio.app.matrix.out.port.ImportCsvMatrixPort
import io.oblevik.studio.app.matrix.out.port.SearchMatrixPort
import io.oblevik.studio.app.matrix.out.port.UpdateMatrixPort
import io.oblevik.studio.app.matrix.usecase.CountMatrixEvent
import io.oblevik.studio.app.matrix.usecase.ImportCsvMatrixEvent
import io.oblevik.studio.app.matrix.usecase.MatrixEntryUpdateAction
import io.oblevik.studio.app.matrix.usecase.SearchMatrixEvent
import io.oblevik.studio.app.matrix.usecase.SessionComparison
import io.oblevik.studio.app.matrix.usecase.UpdateMatrixEvent
import io.oblevik.studio.domain.commons.Operation
import org.springframework.stereotype.Component

/**
 * The matrix rows of a decision table, stored per table row (head, session copy) and read from the
 * history snapshot for a historical table (negative id). A filter value keeps the rows whose cell
 * in that column contains it, ignoring case; blank values filter nothing.
 */
@Component
class MatrixJdbcAdapter(
    private val records: DecisionTableRecords,
    private val history: DecisionTableHistoryJdbcAdapter,
) : SearchMatrixPort, CountMatrixPort, UpdateMatrixPort, ImportCsvMatrixPort {

    private val store = records.store

    override fun handle(event: SearchMatrixEvent): List<SearchMatrixEntryResult> {
        val rows = select(event.decisionTableId, event.queryValues, event.sessionComparison, event.onlySessionChanged)
        // Paging happens in memory after filtering; the offset is clamped before toInt, so a huge
        // offset gives an empty page. Example: offset 20 with page size 10 returns rows 21 to 30.
        return event.pageable?.let { rows.drop(it.offset.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()).take(it.pageSize) } ?: rows
    }

    override fun handle(event: CountMatrixEvent): Int =
        select(event.decisionTableId, event.queryValues, event.sessionComparison, event.onlySessionChanged).size

    /** Applies the entries to the caller's session copy; an id may name the copy's row or its head row. */
    override fun handle(event: UpdateMatrixEvent) {
        val copy = sessionCopy(event.decisionTable.code, event.profileCode)
        val layout = Layout(records.table(copy))
        // Rows are read once before the entries apply, so a row created by this event is not found
        // by a later UPDATE or DELETE in it.
        val rows = records.matrixRows(copy.id, layout)
        event.entryEvents.forEach { (action, entry) ->
            when (action) {
                MatrixEntryUpdateAction.CREATE -> records.insertRow(copy.id, entry.values, layout)
                MatrixEntryUpdateAction.UPDATE -> records.updateRow(target(rows, entry.id, event.decisionTable.code), entry.values, layout)
                MatrixEntryUpdateAction.DELETE -> records.deleteRow(target(rows, entry.id, event.decisionTable.code))
            }
        }
        store.touch(TABLE, copy.id)
        records.record(copy.id, Operation.UPDATE)
    }

    /**
     * Replaces the rows with the file's, in the layout the CSV export writes: one row a line, the
     * cells in level order, quoted where they hold quotes or line breaks. The rows must pass the
     * matrix rules.
     */
    override fun handle(event: ImportCsvMatrixEvent): ImportCsvMatrixResult {
        val copy = sessionCopy(event.code, event.profile)
        val table = records.table(copy)
        val levelCount = table.levels().size
        // The whole file is read and decoded as UTF-8 before parsing.
        val rows = CsvReader.read(event.file.inputStream.readAllBytes().toString(Charsets.UTF_8), event.delimiter)
        rows.withIndex().firstOrNull { it.value.size != levelCount }?.let {
            throw MatrixImportErrorStudioException("line ${it.index + 1}: $levelCount values expected, ${it.value.size} found")
        }
        records.matrixErrors(table, rows)?.let { throw MatrixImportErrorStudioException(it) }
        // Rows are replaced only after both checks pass, so a rejected file leaves the copy
        // unchanged.
        records.replaceRows(copy.id, rows, Layout(table))
        store.touch(TABLE, copy.id)
        records.record(copy.id, Operation.UPDATE)
        return ImportCsvMatrixResult.SUCCESS
    }

    private fun sessionCopy(code: String, profileCode: String?) =
        store.sessionCopy(TABLE, store.find(TABLE, code, profileCode) ?: throw DecisionTableNotFoundStudioException(code))

    /**
     * Accepts either the copy's own row id or the id of the head row it came from, and returns the
     * copy's row id.
     */
    private fun target(rows: List<MatrixRow>, id: Int, code: String): Int =
        rows.firstOrNull { it.id == id || it.originId == id }?.id ?: throw MatrixNotFoundException(code)

    private fun select(
        tableId: Int, queryValues: Array<String?>?, comparison: SessionComparison?, onlySessionChanged: Boolean,
    ): List<SearchMatrixEntryResult> {
        // a copy's own base is its head also when the head is not found by code (the copy renamed it)
        val head = comparison?.let { c ->
            (c.headDecisionTableId ?: store.get(TABLE, tableId)?.baseId)?.let { rows(it).associateBy { row -> row.id } } ?: emptyMap()
        }
        // Query values line up with columns by index; a non-blank query for a column the row does
        // not have excludes the row.
        return rows(tableId)
            .filter { row ->
                queryValues.orEmpty().withIndex().all { (index, query) ->
                    query.isNullOrBlank() || row.values.getOrNull(index)?.contains(query, ignoreCase = true) == true
                }
            }
            .map { row ->
                val changed = head != null && head[row.originId]?.values != row.values
                // With a comparison, a row counts as changed when no head row has its origin id (a
                // new row, or no head known) or when the values differ. Without a comparison
                // nothing counts as changed, so onlySessionChanged then returns no rows.
                SearchMatrixEntryResult(row.id, row.values, changed)
            }
            .filter { !onlySessionChanged || it.changedInSession }
    }

    /**
     * A negative id reads the history state of its absolute value, with no origin ids; otherwise
     * the layout comes from the table record of that row.
     */
    private fun rows(tableId: Int): List<MatrixRow> =
        if (tableId < 0) history.historicalState(-tableId).rows.map { MatrixRow(it.id, null, it.values) }
        else records.matrixRows(tableId, Layout(records.table(records.row(tableId))))
}
