/*
 * Answers three ports over the work-session element store. Listing a table's history finds its
 * current row and maps every history event of that row's element uid. Reading a historical table
 * fetches one event, parses its JSON state with records.fromJson and turns it into a domain table
 * with State.toTable. Restoring writes a parsed state into the caller's session through
 * records.applyState, then calls records.record. That call must come last, because it reads the
 * row back to build the new event's JSON and digest. As a result, the restore appears as a history
 * event of its own.
 */
package io.oblevik.studio.app.decisiontables.out.adapter.jdbc

import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords.Companion.TABLE
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords.Companion.toTable
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableHistoryEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableHistoryPort
import io.oblevik.studio.app.decisiontables.out.port.GetHistoricalDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.GetHistoricalDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.RestoreHistoricalDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.RestoreHistoricalDecisionTablePort
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableNotFoundStudioException
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore.HistoryEvent
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.commons.Status
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.decisiontables.DecisionTableHistoryElement
import io.oblevik.studio.domain.decisiontables.DecisionTableHistoryState
import io.oblevik.studio.domain.region.RegionHeader
import org.springframework.stereotype.Component

/**
 * A decision table's history: one event per change in a work session, each keeping the table's
 * state as JSON. A historical table is read back with the negated event id as its id, which the
 * matrix adapter reads the snapshot's rows by.
 */
@Component
class DecisionTableHistoryJdbcAdapter(
    private val records: DecisionTableRecords,
) : GetDecisionTableHistoryPort, GetHistoricalDecisionTablePort, RestoreHistoricalDecisionTablePort {

    /**
     * The same store instance that records uses, so rows found here are the rows that records
     * writes.
     */
    private val store = records.store

    /**
     * History is reached through the current row's elementUid. A code for which store.find returns
     * no row throws not-found, whatever events are still stored.
     */
    override fun handle(event: GetDecisionTableHistoryEvent): List<DecisionTableHistoryElement> {
        val row = store.find(TABLE, event.code, event.profileCode) ?: throw DecisionTableNotFoundStudioException(event.code)
        val history = store.history(ElementType.DECISION_TABLE, row.elementUid)
        // Only the first event that store.history returns can be flagged actual; element clears
        // the flag again if that event was rejected.
        return history.mapIndexed { index, it -> element(it, actual = index == 0) }
    }

    /**
     * event.id is a history event id, not a table row id.
     */
    override fun handle(event: GetHistoricalDecisionTableEvent): DecisionTable = historicalTable(event.id)

    /** The history event's state becomes the table's state in the caller's session; the code stays. */
    override fun handle(event: RestoreHistoricalDecisionTableEvent) {
        // The snapshot's own code is replaced by event.code. A state saved before a rename is
        // therefore restored under the table's present code.
        val state = historicalState(event.sessionElementId).copy(code = event.code)
        val row = store.find(TABLE, event.code, event.profileCode)
        // No row found: a new row is inserted with the created columns and the state's definition,
        // and the state is recorded as a CREATE.
        if (row == null) {
            val id = store.insert("decision_table", store.createdColumns(event.code, event.profileCode) + records.definitionColumns(state.toTable(null)))
            // The freshly inserted row is read back only to get the ElementRow that applyState
            // needs; applyState then rewrites the definition and adds the tags, rows, external
            // source and AI model file id.
            records.applyState(store.get(TABLE, id)!!, state)
            records.record(id, Operation.CREATE)
        } else {
            // The write goes to the caller's session copy. touch runs before record, so the
            // recorded state comes from the finished row.
            val copy = store.sessionCopy(TABLE, row)
            records.applyState(copy, state)
            store.touch(TABLE, copy.id)
            records.record(copy.id, Operation.UPDATE)
        }
    }

    /** The table as a history event left it; its id is the negated event id. */
    fun historicalTable(eventId: Int): DecisionTable {
        // event() has already rejected events without a state, so the !! below holds.
        val event = event(eventId)
        // The region comes from the version the event names, not from the table's present region.
        // For example, event 57 gives a table with id -57.
        return records.fromJson(event.state!!).toTable(
            null, id = -eventId, region = store.regionHeader(event.regionVersionId), profileCode = event.profileCode,
        )
    }

    /**
     * Returns the state exactly as stored, including its original code; restore overrides that
     * code.
     */
    fun historicalState(eventId: Int): DecisionTableRecords.State = records.fromJson(event(eventId).state!!)

    /**
     * An event that is missing, or that has no stored state, is reported as not-found, with the
     * event id as text.
     */
    private fun event(eventId: Int): HistoryEvent =
        store.historyEvent(ElementType.DECISION_TABLE, eventId)?.takeIf { it.state != null }
            ?: throw DecisionTableNotFoundStudioException(eventId.toString())

    /** An event's states name the region version the event left the table in. */
    private fun element(event: HistoryEvent, actual: Boolean) = element(event, actual, store.regionHeader(event.regionVersionId))

    /**
     * beforeOperationState is null for a CREATE and afterOperationState is null for a DELETE. The
     * before code is event.beforeCode when it is set, which rename does; otherwise it is the
     * event's code. For example, a rename from A to B gives before A and after B. Both states take
     * the one region the event names. A null digest becomes an empty string, and elementId repeats
     * the event id.
     */
    private fun element(event: HistoryEvent, actual: Boolean, region: RegionHeader?) = DecisionTableHistoryElement(
        id = event.id,
        author = event.author,
        status = event.status,
        date = event.date,
        operation = event.operation,
        message = event.message,
        digest = event.digest.orEmpty(),
        regionAndVersionNumber = region?.let { "${it.code}/${it.version}" },
        elementId = event.id,
        actual = actual && event.status != Status.REJECTED,
        beforeOperationState = if (event.operation == Operation.CREATE) null
            else DecisionTableHistoryState(event.beforeCode ?: event.code, region?.code, region?.version, event.elementUid),
        afterOperationState = if (event.operation == Operation.DELETE) null
            else DecisionTableHistoryState(event.code, region?.code, region?.version, event.elementUid),
        profileCode = event.profileCode,
    )
}
