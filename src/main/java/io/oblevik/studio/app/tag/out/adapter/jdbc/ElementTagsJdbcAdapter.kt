/*
 * Handles tag edits for decision tables, functions and flows along one path. handle picks a Tags
 * bundle for the event's type and checks the requested tags once. Then, for each element, it finds
 * the element's row, picks the rows to change and writes each change on a session copy. All row
 * lookups and copies go through the decision-table records' store, with the element table chosen
 * by the bundle.
 */
package io.oblevik.studio.app.tag.out.adapter.jdbc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableNotFoundStudioException
import io.oblevik.studio.app.exception.FunctionNotFoundStudioException
import io.oblevik.studio.app.flow.out.adapter.jdbc.FlowRecords
import io.oblevik.studio.app.flow.usecase.FlowNotFoundStudioException
import io.oblevik.studio.app.function.out.adapter.jdbc.FunctionRecords
import io.oblevik.studio.app.tag.out.port.SetTagsEvent
import io.oblevik.studio.app.tag.out.port.SetTagsPort
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore.ElementTable
import io.oblevik.studio.domain.commons.Operation
import org.springframework.stereotype.Component
import org.springframework.transaction.annotation.Transactional
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords.Companion.TABLE as DECISION_TABLE
import io.oblevik.studio.app.function.out.adapter.jdbc.FunctionRecords.Companion.TABLE as FUNCTION

/**
 * Sets the tags of elements, as an edit in the caller's work session: the session copy's tags are
 * replaced, and a change is a history event. Every tag must exist, and an access-controlled one
 * needs its write grant (PAR_W_CAT_<tag>, or PAR_W_ALL). The tags are set on the element in the
 * version the caller views, or with setInAllVersions on its rows in every region version. Flows keep
 * their tags as functions do.
 */
@Component
class ElementTagsJdbcAdapter(
    private val records: DecisionTableRecords,
    private val functionRecords: FunctionRecords,
    private val flowRecords: FlowRecords,
) : SetTagsPort {

    private val store = records.store

    /** How one element type keeps its tags. */
    private class Tags(
        val table: ElementTable,
        val notFound: (String) -> Exception,
        val get: (Int) -> Set<String>,
        val set: (Int, Set<String>) -> Unit,
        val record: (Int) -> Unit,
    )

    /**
     * One transaction covers every element of the event.
     */
    @Transactional
    override fun handle(event: SetTagsEvent) {
        val tags = when (event.type) {
            SetTagsEvent.Type.DECISION_TABLE -> Tags(
                DECISION_TABLE, ::DecisionTableNotFoundStudioException, records::tags, records::setTags,
            ) { records.record(it, Operation.UPDATE) }
            SetTagsEvent.Type.FUNCTION -> Tags(
                FUNCTION, ::FunctionNotFoundStudioException, functionRecords::tags, functionRecords::setTags,
            ) { functionRecords.record(it, Operation.UPDATE) }
            // Flows use the function table together with the flow records' accessors.
            SetTagsEvent.Type.FLOW -> Tags(
                FUNCTION, ::FlowNotFoundStudioException, flowRecords::tags, flowRecords::setTags,
            ) { flowRecords.record(it, Operation.UPDATE) }
        }
        /**
         * The union of all elements' tags is checked once, before any element is looked up or
         * changed.
         */
        store.checkTags(event.elements.flatMap { it.tags }.toSet())
        event.elements.forEach { element ->
            val row = store.find(tags.table, element.code, event.profileCode)
                ?.takeIf { event.type != SetTagsEvent.Type.FUNCTION || FlowPrefix.withoutPrefix(it.code) == it.code } // a flow is no function
                ?: throw tags.notFound(element.code)
            // The row found above must exist even when every version is set; otherwise only that
            // row changes.
            val rows = if (event.setInAllVersions) store.variants(tags.table, element.code, event.profileCode) else listOf(row)
            // Rows whose stored set already equals the requested one are skipped, so no session
            // copy or history event is made for them. Set equality ignores order.
            rows.filter { tags.get(it.id) != element.tags }.forEach {
                val copy = store.sessionCopy(tags.table, it)
                // The tags go on the session copy's id, never on the row it was copied from.
                tags.set(copy.id, element.tags)
                store.touch(tags.table, copy.id)
                tags.record(copy.id)
            }
        }
    }

}
