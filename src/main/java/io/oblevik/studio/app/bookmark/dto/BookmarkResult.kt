/*
 * Read model of one stored bookmark. All eight filter fields are nullable and default to null, so
 * callers use named arguments to set only the ones they have.
 */
package io.oblevik.studio.app.bookmark.dto

/**
 * As a data class, its equality, hashCode and copy cover all thirteen properties.
 */
data class BookmarkResult(
    val id: Int,
    val type: BookmarkType,
    val name: String,
    val description: String? = null,
    val ownerId: Int,
    val domainFilter: DomainFilter? = null,
    val decisionTableFilter: DecisionTableFilter? = null,
    val functionFilter: FunctionFilter? = null,
    val functionListFilter: FunctionListFilter? = null,
    val sessionListFilter: WorkSessionListFilter? = null,
    val decisionTableListFilter: DecisionTableListFilter? = null,
    val flowFilter: FlowFilter? = null,
    val flowListFilter: FlowListFilter? = null
)
