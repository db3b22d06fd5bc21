/*
 * Turns a domain decision-table listing result into the MVC response, converting each row and
 * carrying the total across.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import io.oblevik.studio.domain.decisiontables.GetDecisionTablesResult

data class GetDecisionTablesResponse(
    val entries: List<DecisionTableListingRowResponse>,
    val total: Int,
) {
    companion object {
        /**
         * Row order follows the result's entries, and total is taken from the result as given
         * rather than counted from entries.
         */
        fun from(result: GetDecisionTablesResult) = GetDecisionTablesResponse(
            entries = result.entries.map { DecisionTableListingRowResponse.from(it) },
            total = result.total,
        )
    }
}
