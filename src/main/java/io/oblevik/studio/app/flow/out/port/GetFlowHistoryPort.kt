/*
 * Outbound port that returns a flow's history entries as a list, possibly empty.
 */
package io.oblevik.studio.app.flow.out.port

import io.oblevik.studio.app.flow.dto.GetFlowHistoryResult

interface GetFlowHistoryPort {
  fun handle(event: GetFlowHistoryEvent): List<GetFlowHistoryResult>
}
