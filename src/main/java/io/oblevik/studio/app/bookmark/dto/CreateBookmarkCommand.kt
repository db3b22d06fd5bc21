/*
 * Input for creating a bookmark, carrying the same name, type and filter fields as BookmarkResult
 * but no id or ownerId.
 */
package io.oblevik.studio.app.bookmark.dto

/**
 * No parameter has a default, so each filter, even a null one, must be passed explicitly.
 */
class CreateBookmarkCommand(
    val profileCode: String?,
    val name: String,
    val type: BookmarkType,
    val description: String?,
    val domainFilter: DomainFilter?,
    val decisionTableFilter: DecisionTableFilter?,
    val functionFilter: FunctionFilter?,
    val functionListFilter: FunctionListFilter?,
    val sessionListFilter: WorkSessionListFilter?,
    val decisionTableListFilter: DecisionTableListFilter?,
    val flowFilter: FlowFilter?,
    val flowListFilter: FlowListFilter?
)
