/*
 * Turns either of two inbound queries into the one request shape sent out of the search port. A
 * find-usages query gives only a code and a target type, so its configuration comes from
 * FindUsagesConfigurationFactory. A plain search query brings its own configuration, which is
 * copied field by field into the outbound types. The result holds no mutable state, so each call
 * returns an independent value.
 */
package io.oblevik.studio.app.search.out.port

import io.oblevik.studio.app.search.`in`.port.FindUsagesQuery
import io.oblevik.studio.app.search.`in`.port.SearchQuery
import io.oblevik.studio.domain.search.ContextElement
import io.oblevik.studio.domain.search.DecisionTableElement
import io.oblevik.studio.domain.search.DecisionTableMatrixCellValueSearchMode
import io.oblevik.studio.domain.search.DecisionTableMatrixElement
import io.oblevik.studio.domain.search.DomainElement
import io.oblevik.studio.domain.search.FindUsagesTarget
import io.oblevik.studio.domain.search.FlowElement
import io.oblevik.studio.domain.search.FunctionElement
import io.oblevik.studio.domain.search.SearchTargetType

data class SearchExternalQuery(
    val profileCode: String?,
    val searchPhrase: String,
    val configuration: SearchConfiguration
) {
    /**
     * Each element set is nullable and copied as is from a plain search query, so null and empty
     * sets both reach the search adapter unchanged.
     */
    data class SearchConfiguration(
        val likeSearch: Boolean,
        val decisionTableElements: Set<DecisionTableElement>?,
        val decisionTableMatrixElements: Set<DecisionTableMatrixElement>?,
        val functionElements: Set<FunctionElement>?,
        val flowElements: Set<FlowElement>?,
        val domainElements: Set<DomainElement>?,
        val contextElements: Set<ContextElement>?,
        val decisionTableMatrixCellValueConfiguration: DecisionTableMatrixCellValueSearchConfiguration?,
        val findUsagesTarget: FindUsagesTarget? = null,
        val breakOnFirstMatch: Boolean = true,
        val considerAllPossiblePerspectives: Boolean = false
    ) {
        /**
         * Pairs a parameter code with a match mode; it is rebuilt from the inbound cell-value
         * config because that config is a separate type.
         */
        data class DecisionTableMatrixCellValueSearchConfiguration(val parameterCode: String, val mode: DecisionTableMatrixCellValueSearchMode)
    }

    companion object {
        /**
         * The target's code becomes the search phrase, and the whole configuration, defaults
         * included, is left to the factory.
         */
        fun from(query: FindUsagesQuery): SearchExternalQuery =
            SearchExternalQuery(
                profileCode = query.profileCode,
                searchPhrase = query.code,
                configuration = when(query.searchTargetType) {
                    // This when is an expression with no else branch, so it must cover every
                    // SearchTargetType value; a new value needs a branch here. Each branch passes
                    // only the profile code.
                    SearchTargetType.FUNCTION -> FindUsagesConfigurationFactory.buildForFunction(query.profileCode)
                    SearchTargetType.DECISION_TABLE -> FindUsagesConfigurationFactory.buildForDecisionTable(query.profileCode)
                    SearchTargetType.FLOW -> FindUsagesConfigurationFactory.buildForFlow(query.profileCode)
                }
            )

        /**
         * The last three configuration fields are not set, so plain searches always run with no
         * findUsagesTarget, breakOnFirstMatch true and considerAllPossiblePerspectives false.
         */
        fun from(searchQuery: SearchQuery): SearchExternalQuery =
            SearchExternalQuery(
                profileCode = searchQuery.profileCode,
                searchPhrase = searchQuery.searchPhrase,
                configuration = searchQuery.configuration.let { configuration ->
                    SearchConfiguration(
                        likeSearch = configuration.likeSearch,
                        decisionTableElements = configuration.decisionTableElements,
                        decisionTableMatrixElements = configuration.decisionTableMatrixElements,
                        functionElements = configuration.functionElements,
                        flowElements = configuration.flowElements,
                        domainElements = configuration.domainElements,
                        contextElements = configuration.contextElements,
                        decisionTableMatrixCellValueConfiguration = configuration.decisionTableMatrixCellValueConfiguration?.let { conf ->
                            SearchConfiguration.DecisionTableMatrixCellValueSearchConfiguration(
                                parameterCode = conf.parameterCode,
                                mode = conf.mode
                            )
                        }
                    )
                }
            )
    }
}
