/*
 * Port that returns the listing rows for the page and filters given in the event.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.domain.decisiontables.DecisionTableListingRow

interface GetDecisionTableListPort {
    fun handle(event: GetDecisionTableListEvent): List<DecisionTableListingRow>
}
