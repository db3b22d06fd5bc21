package io.oblevik.studio.app.search.out.port

import io.oblevik.studio.app.search.out.port.SearchExternalQuery.SearchConfiguration
import io.oblevik.studio.domain.search.DecisionTableElement
import io.oblevik.studio.domain.search.DecisionTableMatrixCellValueSearchMode
import io.oblevik.studio.domain.search.DecisionTableMatrixElement
import io.oblevik.studio.domain.search.DomainElement
import io.oblevik.studio.domain.search.FindUsagesTarget
import io.oblevik.studio.domain.search.FlowElement
import io.oblevik.studio.domain.search.FunctionElement

/**
 * Builds find-usages search configurations spanning table value sources, matrix cell values,
 * function bodies and flow bodies.
 */
object FindUsagesConfigurationFactory {

    fun buildForFunction(profileCode: String?): SearchConfiguration =
        build(FindUsagesTarget.FUNCTION, profileCode)

    fun buildForDecisionTable(profileCode: String?): SearchConfiguration =
        build(FindUsagesTarget.DECISION_TABLE, profileCode)

    fun buildForFlow(profileCode: String?): SearchConfiguration =
        build(FindUsagesTarget.FLOW, profileCode)

    /**
     * All three targets share this configuration and differ only in findUsagesTarget. Domain
     * attribute values are searched only when a profile code is given; otherwise domainElements
     * stays null. A set findUsagesTarget tells the search port to look through all versions and
     * to compute its results afresh.
     */
    private fun build(target: FindUsagesTarget, profileCode: String?): SearchConfiguration =
        SearchConfiguration(
            likeSearch = false,
            decisionTableElements =
                setOf(DecisionTableElement.DECISION_TABLE_LEVEL_VALUE_SOURCE),
            decisionTableMatrixElements =
                setOf(DecisionTableMatrixElement.DECISION_TABLE_MATRIX_CELL_VALUE),
            functionElements =
                setOf(FunctionElement.FUNCTION_BODY),
            flowElements =
                setOf(FlowElement.FLOW_BODY),
            domainElements =
                if (profileCode != null) setOf(DomainElement.DOMAIN_ATTRIBUTE_VALUE) else null,
            contextElements = null,
            decisionTableMatrixCellValueConfiguration =
                SearchConfiguration.DecisionTableMatrixCellValueSearchConfiguration(
                    parameterCode = "",
                    mode = DecisionTableMatrixCellValueSearchMode.FULL,
                ),
            findUsagesTarget = target,
        )
}
