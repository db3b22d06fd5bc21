/*
 * Serves a function's history and single past versions from the store's history events. The
 * history lists every event of the function's element uid, turning each into a domain event whose
 * before and after states come from the event's codes, operation and region; a past version is
 * rebuilt from an event's JSON state.
 */
package io.oblevik.studio.app.function.out.adapter.jdbc

import io.oblevik.studio.app.exception.FunctionNotFoundStudioException
import io.oblevik.studio.app.function.out.port.GetFunctionHistoryEvent
import io.oblevik.studio.app.function.out.port.GetFunctionHistoryPort
import io.oblevik.studio.app.function.out.port.GetHistoricalFunctionEvent
import io.oblevik.studio.app.function.out.port.GetHistoricalFunctionPort
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore.HistoryEvent
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.commons.Status
import io.oblevik.studio.domain.function.FunctionHistoryState
import io.oblevik.studio.domain.function.StudioFunction
import io.oblevik.studio.domain.function.StudioFunctionHistoryEvent
import io.oblevik.studio.domain.region.RegionHeader
import org.springframework.stereotype.Component

/**
 * A function's history: one event per change in a work session, each keeping the function's state
 * as JSON. A historical function is read by its event id, which the history hands out as the
 * event's functionId.
 */
@Component
class FunctionHistoryJdbcAdapter(
    private val records: FunctionRecords,
) : GetFunctionHistoryPort, GetHistoricalFunctionPort {

    private val store = records.store

    override fun handle(event: GetFunctionHistoryEvent): List<StudioFunctionHistoryEvent> {
        val row = records.find(event.code, event.profileCode)
        // Only the first event the store returns can be flagged actual.
        return store.history(ElementType.FUNCTION, row.elementUid).mapIndexed { index, it -> element(it, actual = index == 0) }
    }

    override fun handle(event: GetHistoricalFunctionEvent): StudioFunction {
        val historyEvent = historyEvent(event.id)
        return with(records) {
            // historyEvent has ruled out a null state; the function is rebuilt without a row, then
            // the event's profile, date and region replace what the state would give.
            fromJson(historyEvent.state!!).toFunction(null, archive = true)
                .copy(
                    profileCode = historyEvent.profileCode, lastUpdate = historyEvent.date,
                    region = store.regionHeader(historyEvent.regionVersionId),
                )
        }
    }

    /** A history event of a function, with the function's state it left. */
    fun historyEvent(eventId: Int): HistoryEvent =
        store.historyEvent(ElementType.FUNCTION, eventId)?.takeIf { it.state != null }
            ?: throw FunctionNotFoundStudioException(eventId.toString())

    /** An event's states name the region version the event left the function in. */
    private fun element(event: HistoryEvent, actual: Boolean) = element(event, actual, store.regionHeader(event.regionVersionId))

    /**
     * A CREATE has no before state and a DELETE no after state; the before state takes beforeCode
     * when set, else the code, so a rename from A to B gives before A and after B. Both states
     * name the same region, and a rejected event is never actual.
     */
    private fun element(event: HistoryEvent, actual: Boolean, region: RegionHeader?) = StudioFunctionHistoryEvent(
        id = event.id,
        author = event.author,
        status = event.status,
        date = event.date,
        operation = event.operation,
        message = event.message,
        functionId = event.id,
        region = region,
        actual = actual && event.status != Status.REJECTED,
        beforeOperationState = if (event.operation == Operation.CREATE) null
            else FunctionHistoryState(event.beforeCode ?: event.code, region?.code, region?.version, event.elementUid),
        afterOperationState = if (event.operation == Operation.DELETE) null
            else FunctionHistoryState(event.code, region?.code, region?.version, event.elementUid),
        profileCode = event.profileCode,
    )
}
