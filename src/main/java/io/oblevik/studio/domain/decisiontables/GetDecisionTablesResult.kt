package io.oblevik.studio.domain.decisiontables

/**
 * One page of listing rows; [total] counts every row matching the filters.
 */
data class GetDecisionTablesResult(
    val entries: List<DecisionTableListingRow>,
    val total: Int,
)
