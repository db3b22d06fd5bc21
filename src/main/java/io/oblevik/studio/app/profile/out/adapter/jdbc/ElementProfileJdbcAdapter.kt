/*
 * Moves elements of one type between profiles as session edits. The event's type picks a Kind that
 * bundles the element table, its not-found error and its history recorder. All codes are resolved
 * first; then each element not already in the target profile gets its session copy's profile
 * changed, touched and recorded.
 */
package io.oblevik.studio.app.profile.out.adapter.jdbc

import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableNotFoundStudioException
import io.oblevik.studio.app.exception.FunctionNotFoundStudioException
import io.oblevik.studio.app.flow.out.adapter.jdbc.FlowRecords
import io.oblevik.studio.app.flow.usecase.FlowNotFoundStudioException
import io.oblevik.studio.app.function.out.adapter.jdbc.FunctionRecords
import io.oblevik.studio.app.profile.out.port.ChangeProfileEvent
import io.oblevik.studio.app.profile.out.port.ChangeProfilePort
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore.ElementTable
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.commons.Operation
import org.springframework.stereotype.Component
import org.springframework.transaction.annotation.Transactional

/**
 * Moves decision tables, functions and flows (codes with the flow prefix) from their profile to
 * another, or to none (global), as an edit in the caller's work session: the session copy takes
 * the new profile_code and a history event records it. Every element must belong to the current
 * profile of the event; nothing is moved otherwise.
 */
@Component
class ElementProfileJdbcAdapter(
    private val decisionTables: DecisionTableRecords,
    private val functions: FunctionRecords,
    private val flows: FlowRecords,
) : ChangeProfilePort {

    private val store = decisionTables.store

    /** How one element type is kept: its table, its not-found error, and how a change is recorded. */
    private class Kind(val table: ElementTable, val notFound: (String) -> Exception, val record: (Int) -> Unit)

    @Transactional
    override fun handle(event: ChangeProfileEvent) {
        /**
         * Only decision tables, functions and flows are supported; any other type throws before
         * any lookup.
         */
        val kind = when (event.type) {
            ElementType.DECISION_TABLE ->
                Kind(DecisionTableRecords.TABLE, ::DecisionTableNotFoundStudioException) { decisionTables.record(it, Operation.UPDATE) }
            ElementType.FUNCTION ->
                Kind(FunctionRecords.TABLE, ::FunctionNotFoundStudioException) { functions.record(it, Operation.UPDATE) }
            ElementType.FLOW -> Kind(FlowRecords.TABLE, ::FlowNotFoundStudioException) { flows.record(it, Operation.UPDATE) }
            else -> throw UnsupportedOperationException("Unsupported element type: ${event.type}")
        }
        /**
         * Every code is looked up before anything is written, so one unknown code or one element
         * outside the current profile stops the whole move; a found row must also carry the
         * current profile.
         */
        val rows = event.codes.map { code ->
            store.find(kind.table, code, event.currentProfileCode)?.takeIf { it.profileCode == event.currentProfileCode }
                ?: throw kind.notFound(code)
        }
        /**
         * Elements already in the new profile are skipped, with no copy, no touch and no history
         * event; when the current and new profiles are equal, nothing is written.
         */
        rows.filter { it.profileCode != event.newProfileCode }.forEach { row ->
            val copy = store.sessionCopy(kind.table, row)
            // Only the copy's profile_code changes; the row found by code is not written.
            store.update(kind.table.name, copy.id, mapOf("profile_code" to event.newProfileCode))
            store.touch(kind.table, copy.id)
            kind.record(copy.id)
        }
    }
}
