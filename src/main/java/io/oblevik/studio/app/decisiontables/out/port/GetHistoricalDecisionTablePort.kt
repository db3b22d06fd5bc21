/*
 * Port that loads the DecisionTable stored under a historical id.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.domain.decisiontables.DecisionTable

interface GetHistoricalDecisionTablePort {
    fun handle(event: GetHistoricalDecisionTableEvent): DecisionTable
}
