package io.oblevik.studio.domain.decisiontables

/**
 * Where an external-source table reads its rows: the queries for in-memory and non-memory use,
 * the datasource name, and the optional auto refresh.
 */
data class ExternalSource(
    val inMemoryQuery: String?,
    val nonMemoryQuery: String?,
    val datasource: String,
    val autoRefresh: Boolean,
    val autoRefreshPeriod: String?,
)
