/*
 * Reads a flow's change history and rebuilds one past state of the flow from the state stored with
 * a history event.
 */
package io.oblevik.studio.app.flow.out.adapter.jdbc

import io.oblevik.studio.app.flow.dto.GetFlowHistoryResult
import io.oblevik.studio.app.flow.out.port.GetFlowHistoryEvent
import io.oblevik.studio.app.flow.out.port.GetFlowHistoryPort
import io.oblevik.studio.app.flow.out.port.GetHistoricalFlowEvent
import io.oblevik.studio.app.flow.out.port.GetHistoricalFlowPort
import io.oblevik.studio.app.flow.usecase.FlowNotFoundStudioException
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.commons.Status
import io.oblevik.studio.domain.flow.Flow
import org.springframework.stereotype.Component

/**
 * A flow's history: one event per change in a work session, each keeping the flow's state as JSON.
 * A historical flow is read by its event id, which the history hands out as the event's flowId;
 * it is a head flow when its work session was published.
 */
@Component
class FlowHistoryJdbcAdapter(
    private val records: FlowRecords,
) : GetFlowHistoryPort, GetHistoricalFlowPort {

    /**
     * The element store shared with FlowRecords.
     */
    private val store = records.store

    /**
     * Lists every history event of the flow the code and profile resolve to, in the order the
     * store returns them.
     */
    override fun handle(event: GetFlowHistoryEvent): List<GetFlowHistoryResult> {
        val row = records.find(event.code, event.profileCode)
        // actual is true for the event at index 0 only, and only when that event was not rejected.
        // Which event counts as current therefore depends on the store's order. The flowId is the
        // event's own id, which is the id the historical read expects.
        return store.history(ElementType.FLOW, row.elementUid).mapIndexed { index, it ->
            GetFlowHistoryResult(
                id = it.id,
                author = it.author,
                status = it.status,
                date = it.date,
                operation = it.operation,
                message = it.message,
                flowId = it.id,
                region = store.regionHeader(it.regionVersionId),
                actual = index == 0 && it.status != Status.REJECTED,
                profileCode = it.profileCode,
            )
        }
    }

    override fun handle(event: GetHistoricalFlowEvent): Flow {
        // An event with no stored state is treated like an unknown id, so the !! below cannot
        // fail.
        val historyEvent = store.historyEvent(ElementType.FLOW, event.id)?.takeIf { it.state != null }
            ?: throw FlowNotFoundStudioException(event.id)
        return with(records) {
            // The JSON supplies the content, while the profile, the head flag, the last update and
            // the region come from the event itself. For example, an event of a published session
            // gives head = true.
            fromJson(historyEvent.state!!).toFlow(null)
                .copy(
                    profileCode = historyEvent.profileCode, head = historyEvent.status == Status.PUBLISHED,
                    lastUpdate = historyEvent.date, region = store.regionHeader(historyEvent.regionVersionId),
                )
        }
    }
}
