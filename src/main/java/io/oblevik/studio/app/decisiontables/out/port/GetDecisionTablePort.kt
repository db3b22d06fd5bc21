/*
 * Port that loads one DecisionTable chosen by code, profile, head flag, region and version.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.domain.decisiontables.DecisionTable

interface GetDecisionTablePort {
    fun handle(event: GetDecisionTableEvent): DecisionTable
}
