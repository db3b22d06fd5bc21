/*
 * Bundles a search phrase, an optional profile code and a nested configuration. The configuration
 * holds a like-search flag, a nullable set for each element kind and an optional setting for
 * matrix cell values.
 */
package io.oblevik.studio.app.search.`in`.port

import io.oblevik.studio.domain.search.ContextElement
import io.oblevik.studio.domain.search.DecisionTableElement
import io.oblevik.studio.domain.search.DecisionTableMatrixCellValueSearchMode
import io.oblevik.studio.domain.search.DecisionTableMatrixElement
import io.oblevik.studio.domain.search.DomainElement
import io.oblevik.studio.domain.search.FlowElement
import io.oblevik.studio.domain.search.FunctionElement

data class SearchQuery(
    val profileCode: String?,
    val searchPhrase: String,
    val configuration: SearchConfiguration
) {

    /**
     * Every set and the cell value setting are nullable, so null and an empty set stay distinct
     * values; how each is read is up to whatever implements the port.
     */
    data class SearchConfiguration(
        val likeSearch: Boolean,
        val decisionTableElements: Set<DecisionTableElement>?,
        val decisionTableMatrixElements: Set<DecisionTableMatrixElement>?,
        val functionElements: Set<FunctionElement>?,
        val flowElements: Set<FlowElement>?,
        val domainElements: Set<DomainElement>?,
        val contextElements: Set<ContextElement>?,
        val decisionTableMatrixCellValueConfiguration: DecisionTableMatrixCellValueSearchConfiguration?
    ) {

        /**
         * Pairs a parameter code with the mode used to search matrix cell values.
         */
        data class DecisionTableMatrixCellValueSearchConfiguration(
            val parameterCode: String,
            val mode: DecisionTableMatrixCellValueSearchMode
        )
    }
}
