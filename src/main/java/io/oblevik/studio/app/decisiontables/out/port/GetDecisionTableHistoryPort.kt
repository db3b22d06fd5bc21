/*
 * Port that returns the history of one table as a list of DecisionTableHistoryElement entries.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.domain.decisiontables.DecisionTableHistoryElement

interface GetDecisionTableHistoryPort {
    fun handle(event: GetDecisionTableHistoryEvent): List<DecisionTableHistoryElement>
}
