/*
 * Converts bookmark results from the application layer into the list response that the MVC adapter
 * returns. map walks the results in order and builds one BookmarkResponse per result, handing each
 * optional filter to a private helper. Each helper uses a safe call with let, so a filter absent
 * on the result stays null in the response rather than failing. Present filters are rebuilt field
 * by field into the response-side types.
 */
package io.oblevik.studio.app.bookmark.`in`.adapter.mvc

import io.oblevik.studio.app.bookmark.dto.BookmarkResult

object BookmarkResponseMapper {

    /**
     * Output keeps the input order and size; an empty list yields a response whose bookmark list
     * is empty.
     */
    fun map(bookmarks: List<BookmarkResult>): GetBookmarkListResponse {
        return GetBookmarkListResponse(
                bookmarks.map {
                    // Arguments are positional, so their order must follow the BookmarkResponse
                    // constructor's parameter order, which is not shown here.
                    BookmarkResponse(
                            it.id,
                            it.name,
                            it.type,
                            it.description,
                            mapDomainFilter(it),
                            mapDecisionTableFilter(it),
                            mapFunctionFilter(it),
                            mapFunctionListFilter(it),
                            mapSessionListFilter(it),
                            mapDecisionTableListFilter(it),
                            mapFlowFilter(it),
                            mapFlowListFilter(it)
                    )
                }
        )
    }

    private fun mapDecisionTableListFilter(bookmark: BookmarkResult) =
            bookmark.decisionTableListFilter?.let {
                DecisionTableListFilter(
                        it.code,
                        it.publishDateFrom,
                        it.publishDateTo,
                        it.levels,
                        it.tags,
                        it.regions,
                        it.modifiedBy
                )
            }

    private fun mapSessionListFilter(bookmark: BookmarkResult) =
            bookmark.sessionListFilter?.let {
                WorkSessionListFilter(
                        it.id,
                        it.status,
                        it.description,
                        it.elementCode,
                        it.elementTypes,
                        it.operations,
                        it.userName,
                        it.startDateFrom,
                        it.startDateTo,
                        it.endDateFrom,
                        it.endDateTo
                )
            }

    /**
     * Unlike the other filters, this one holds a nested list, which goes through mapLevelValues
     * because the DTO and the response declare separate LevelValue types.
     */
    private fun mapDecisionTableFilter(bookmark: BookmarkResult) =
            bookmark.decisionTableFilter?.let {
                DecisionTableFilter(
                        it.code,
                        mapLevelValues(it.levelValues)
                )
            }

    /**
     * Maps one to one and keeps the order, so three DTO level values give three response level
     * values and an empty list gives an empty list.
     */
    private fun mapLevelValues(levelValues: List<io.oblevik.studio.app.bookmark.dto.DecisionTableFilter.LevelValue>): List<DecisionTableFilter.LevelValue> {
        return levelValues.map { DecisionTableFilter.LevelValue(it.value, it.code) }
    }

    private fun mapDomainFilter(bookmark: BookmarkResult) =
            bookmark.domainFilter?.let { DomainFilter(it.fullPath, it.name, it.nodePath) }

    private fun mapFunctionListFilter(bookmark: BookmarkResult) =
            bookmark.functionListFilter?.let {
                FunctionListFilter(
                        it.code,
                        it.publishDateFrom,
                        it.publishDateTo,
                        it.functionBody,
                        it.types,
                        it.tags,
                        it.regions,
                        it.modifiedBy
                )
            }

    /**
     * The constructor here is the dto package's FlowListFilter, named in full, not a type from
     * this package.
     */
    private fun mapFlowListFilter(bookmark: BookmarkResult) =
            bookmark.flowListFilter?.let {
                io.oblevik.studio.app.bookmark.dto.FlowListFilter(
                        it.code,
                        it.publishDateFrom,
                        it.publishDateTo,
                        it.flowBody,
                        it.tags,
                        it.regions,
                        it.modifiedBy
                )
            }

    /**
     * Function and flow filters carry only their code, so the mapping copies that single field.
     */
    private fun mapFunctionFilter(bookmark: BookmarkResult) =
            bookmark.functionFilter?.let { FunctionFilter(it.code) }

    private fun mapFlowFilter(bookmark: BookmarkResult) =
            bookmark.flowFilter?.let { FlowFilter(it.code) }

}
