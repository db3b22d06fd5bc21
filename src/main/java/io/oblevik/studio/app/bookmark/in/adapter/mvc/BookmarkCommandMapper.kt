/*
 * Turns the web-layer CreateBookmarkRequest into the CreateBookmarkCommand that the use-case layer
 * takes. map copies the name, type, description and the given profileCode, then hands each
 * optional filter section to its own private helper. Each helper copies a section field by field
 * into the matching dto type, and a section the client left out (null) stays null through ?.let,
 * so the command carries only the filters the request had. A missing name becomes an empty string,
 * while a missing type makes map throw a NullPointerException through the !! operator. The object
 * holds no state, so its calls need no set order.
 */
package io.oblevik.studio.app.bookmark.`in`.adapter.mvc

import io.oblevik.studio.app.bookmark.dto.BookmarkType
import io.oblevik.studio.app.bookmark.dto.CreateBookmarkCommand
import io.oblevik.studio.app.bookmark.dto.DecisionTableFilter
import io.oblevik.studio.app.bookmark.dto.DecisionTableListFilter
import io.oblevik.studio.app.bookmark.dto.DomainFilter
import io.oblevik.studio.app.bookmark.dto.FlowFilter
import io.oblevik.studio.app.bookmark.dto.FlowListFilter
import io.oblevik.studio.app.bookmark.dto.FunctionFilter
import io.oblevik.studio.app.bookmark.dto.FunctionListFilter
import io.oblevik.studio.app.bookmark.dto.WorkSessionListFilter

/**
 * Mapper from CreateBookmarkRequest to CreateBookmarkCommand
 */
object BookmarkCommandMapper {

    /**
     * Maps CreateBookmarkRequest to CreateBookmarkCommand
     * @param request request with data to create bookmark
     * @param profileCode code of the profile the bookmark belongs to
     * @return CreateBookmarkCommand with data to create bookmark
     */
    fun map(request: CreateBookmarkRequest, profileCode: String?): CreateBookmarkCommand = CreateBookmarkCommand(
        profileCode = profileCode,
        name = request.name ?: "",
        type = request.type!!,
        description = request.description,
        domainFilter =  mapDomainFilter(request),
        decisionTableFilter =  mapDecisionTableFilter(request),
        functionFilter =  mapFunctionFilter(request),
        functionListFilter =  mapFunctionListFilter(request),
        sessionListFilter =  mapSessionListFilter(request),
        decisionTableListFilter =  mapDecisionTableListFilter(request),
        flowFilter =  mapFlowFilter(request),
        flowListFilter =  mapFlowListFilter(request)
    )

    /**
     * Copies the decision-table list section unchanged, including its levels, tags and regions
     * collections and the publish date range.
     */
    private fun mapDecisionTableListFilter(request : CreateBookmarkRequest) : DecisionTableListFilter? = request.decisionTableListFilter?.let {
        DecisionTableListFilter(
            code = it.code,
            publishDateFrom = it.publishDateFrom,
            publishDateTo = it.publishDateTo,
            levels = it.levels,
            tags = it.tags,
            regions = it.regions,
            modifiedBy = it.modifiedBy
        )
    }

    /**
     * The request's sessionListFilter becomes a WorkSessionListFilter, with its id, status,
     * element, user and both start and end date ranges copied one to one.
     */
    private fun mapSessionListFilter(request : CreateBookmarkRequest) : WorkSessionListFilter? = request.sessionListFilter?.let {
        WorkSessionListFilter(
            id = it.id,
            status = it.status,
            description = it.description,
            elementCode = it.elementCode,
            elementTypes = it.elementTypes,
            operations = it.operations,
            userName = it.userName,
            startDateFrom = it.startDateFrom,
            startDateTo = it.startDateTo,
            endDateFrom = it.endDateFrom,
            endDateTo = it.endDateTo
        )
    }

    /**
     * Only this filter has nested data, so its level values go through mapLevelValues and are not
     * passed through as they are.
     */
    private fun mapDecisionTableFilter(request : CreateBookmarkRequest) : DecisionTableFilter? = request.decisionTableFilter?.let {
        DecisionTableFilter(
            code = it.code,
            levelValues = mapLevelValues(it.levelValues)
        )
    }

    /**
     * The parameter type is written in full because the mvc package has its own
     * DecisionTableFilter, while the imported simple name points to the dto one. The mapping keeps
     * both order and size, so an empty list yields an empty list and two entries yield two dto
     * LevelValues in the same order.
     */
    private fun mapLevelValues(levelValues : List<io.oblevik.studio.app.bookmark.`in`.adapter.mvc.DecisionTableFilter.LevelValue>)
            = levelValues.map { DecisionTableFilter.LevelValue(
        value = it.value,
        code = it.code
    ) }

    /**
     * Copies the domain section's full path, node path and name.
     */
    private fun mapDomainFilter(request : CreateBookmarkRequest) : DomainFilter? = request.domainFilter?.let {
        DomainFilter(
            fullPath = it.fullPath,
            nodePath = it.nodePath,
            name = it.name
        )
    }

    /**
     * Unlike the flow list filter, the function list filter also carries types, and its text
     * search field is functionBody rather than flowBody.
     */
    private fun mapFunctionListFilter(request : CreateBookmarkRequest) : FunctionListFilter? = request.functionListFilter?.let {
        FunctionListFilter(
            code = it.code,
            publishDateFrom = it.publishDateFrom,
            publishDateTo = it.publishDateTo,
            functionBody = it.functionBody,
            types = it.types,
            tags = it.tags,
            regions = it.regions,
            modifiedBy = it.modifiedBy
        )
    }

    private fun mapFlowListFilter(request : CreateBookmarkRequest) : FlowListFilter? = request.flowListFilter?.let {
        FlowListFilter(
            code = it.code,
            publishDateFrom = it.publishDateFrom,
            publishDateTo = it.publishDateTo,
            flowBody = it.flowBody,
            tags = it.tags,
            regions = it.regions,
            modifiedBy = it.modifiedBy
        )
    }

    /**
     * Only the code is carried over, and the flow filter below has the same shape.
     */
    private fun mapFunctionFilter(request : CreateBookmarkRequest) : FunctionFilter? =  request.functionFilter?.let {
        FunctionFilter(
            code = it.code
        )
    }

    private fun mapFlowFilter(request : CreateBookmarkRequest) : FlowFilter? = request.flowFilter?.let {
        FlowFilter(
            code = it.code
        )
    }
}
