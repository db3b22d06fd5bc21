/*
 * Holds the search request body and turns it into the port-level SearchQuery. searchPhrase must
 * not be blank, and the caller supplies the profile code when converting. toQuery copies each
 * configuration field one-to-one into the query's own nested types, so the port never depends on
 * these MVC classes.
 */
package io.oblevik.studio.app.search.`in`.adapter.mvc

import io.oblevik.studio.app.search.`in`.port.SearchQuery
import io.oblevik.studio.domain.search.ContextElement
import io.oblevik.studio.domain.search.DecisionTableElement
import io.oblevik.studio.domain.search.DecisionTableMatrixCellValueSearchMode
import io.oblevik.studio.domain.search.DecisionTableMatrixElement
import io.oblevik.studio.domain.search.DomainElement
import io.oblevik.studio.domain.search.FlowElement
import io.oblevik.studio.domain.search.FunctionElement
import jakarta.validation.constraints.NotBlank

/**
 * The field: use-site target puts NotBlank on the backing field, so Bean Validation checks the
 * stored value.
 */
data class SearchRequest(
    @field:NotBlank
    val searchPhrase: String,
    val configuration: SearchConfiguration,
) {
    /**
     * A null profileCode passes through unchanged, element sets are handed over by reference, and
     * a null cell-value configuration stays null through the safe call.
     */
    fun toQuery(profileCode: String?) = SearchQuery(
        profileCode = profileCode,
        searchPhrase = searchPhrase,
        configuration = SearchQuery.SearchConfiguration(
            likeSearch = configuration.likeSearch,
            decisionTableElements = configuration.decisionTableElements,
            decisionTableMatrixElements = configuration.decisionTableMatrixElements,
            functionElements = configuration.functionElements,
            flowElements = configuration.flowElements,
            domainElements = configuration.domainElements,
            contextElements = configuration.contextElements,
            decisionTableMatrixCellValueConfiguration = configuration.decisionTableMatrixCellValueConfiguration
                ?.let {
                    SearchQuery.SearchConfiguration.DecisionTableMatrixCellValueSearchConfiguration(
                        it.parameterCode,
                        it.mode,
                    )
                },
        ),
    )

    data class SearchConfiguration(
        val likeSearch: Boolean,
        val decisionTableElements: Set<DecisionTableElement>?,
        val decisionTableMatrixElements: Set<DecisionTableMatrixElement>?,
        val functionElements: Set<FunctionElement>?,
        val flowElements: Set<FlowElement>?,
        val domainElements: Set<DomainElement>?,
        val contextElements: Set<ContextElement>?,
        val decisionTableMatrixCellValueConfiguration: DecisionTableMatrixCellValueSearchConfiguration?,
    ) {
        // Both properties are non-nullable, so any cell-value configuration must carry a parameter
        // code and a mode.
        data class DecisionTableMatrixCellValueSearchConfiguration(
            val parameterCode: String,
            val mode: DecisionTableMatrixCellValueSearchMode,
        )
    }
}
