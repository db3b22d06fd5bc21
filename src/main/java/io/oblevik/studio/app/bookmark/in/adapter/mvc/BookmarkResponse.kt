package io.oblevik.studio.app.bookmark.`in`.adapter.mvc

import io.oblevik.studio.app.bookmark.dto.BookmarkType

/**
 * Response representing bookmark.
 * 
 * @param id bookmark identifier
 * @param name bookmark name
 * @param type bookmark type
 * @param description optional bookmark description
 * @param domainFilter DomainFilter of the bookmark
 * @param decisionTableFilter DecisionTableFilter of the bookmark
 * @param functionFilter FunctionFilter of the bookmark
 * @param functionListFilter FunctionListFilter of the bookmark
 * @param sessionListFilter WorkSessionListFilter of the bookmark
 * @param decisionTableListFilter DecisionTableListFilter of the bookmark
 * @param flowListFilter FlowListFilter of the bookmark
 * @param flowFilter FlowFilter of the bookmark
 */
class BookmarkResponse(
    val id: Int?,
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
    val flowListFilter: io.oblevik.studio.app.bookmark.dto.FlowListFilter?
)
