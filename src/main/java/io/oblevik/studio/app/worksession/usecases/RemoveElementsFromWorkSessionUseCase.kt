/*
 * Removes chosen elements from a work session in one transaction, first deleting bookmarks that
 * point to elements the session created. After the access check, each requested element id is
 * looked up among the session's elements and mapped to a DTO that carries its element type. When
 * that element is a CREATE, all bookmarks are read, narrowed to the bookmark type matching the
 * element type, and deleted where their filter names the element's code. Bookmark cleanup runs
 * before the removal port is called, so the element lookup sees the session as it was before
 * removal.
 */
package io.oblevik.studio.app.worksession.usecases

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.bookmark.dto.BookmarkResult
import io.oblevik.studio.app.bookmark.dto.BookmarkType
import io.oblevik.studio.app.bookmark.out.port.DeleteBookmarkEvent
import io.oblevik.studio.app.bookmark.out.port.DeleteBookmarkPort
import io.oblevik.studio.app.bookmark.out.port.GetBookmarkListEvent
import io.oblevik.studio.app.bookmark.out.port.GetBookmarkListPort
import io.oblevik.studio.app.common.PAGE_REQUEST_MAX
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.worksession.dto.RemoveElementsFromWorkSessionCommand
import io.oblevik.studio.app.worksession.dto.RemoveElementsFromWorkSessionResult
import io.oblevik.studio.app.worksession.dto.WorkSessionElement
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionElementsEvent
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionElementsEvent.Filters
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionElementsPort
import io.oblevik.studio.app.worksession.out.port.RemoveElementsFromWorkSessionPort
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.worksession.DecisionTable
import io.oblevik.studio.domain.worksession.Domain
import io.oblevik.studio.domain.worksession.StudioFlow
import io.oblevik.studio.domain.worksession.StudioFunction
import io.oblevik.studio.domain.worksession.WorkSessionElement as DomainWorkSessionElement
import io.oblevik.studio.domain.worksession.vo.WorkSessionId
import jakarta.transaction.Transactional

class RemoveElementsFromWorkSessionUseCase(
    private val removeElementsFromWorkSessionPort: RemoveElementsFromWorkSessionPort,
    private val getWorkSessionElementsPort: GetWorkSessionElementsPort,
    private val getBookmarkListPort: GetBookmarkListPort,
    private val deleteBookmarkPort: DeleteBookmarkPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<RemoveElementsFromWorkSessionCommand, RemoveElementsFromWorkSessionResult> {

    /**
     * Bookmark deletions and the element removal share this transaction, so if any later step
     * throws, the whole operation can be rolled back together.
     */
    @Transactional
    override fun handle(input: RemoveElementsFromWorkSessionCommand): RemoveElementsFromWorkSessionResult {
        authorizationFacade.checkRemoveElementsFromWorkSessionAccess(input.workSessionId);
        removeBookmarksForElementsCreatedInSession(input)
        val event = input.toEvent()
        removeElementsFromWorkSessionPort.handle(event)
        // SUCCESS is returned whenever none of the calls above throws; there is no partial-result
        // path here.
        return RemoveElementsFromWorkSessionResult.SUCCESS
    }

    // Only elements created in the session lose their bookmarks when removed from it
    private fun removeBookmarksForElementsCreatedInSession(input: RemoveElementsFromWorkSessionCommand) {
        input.workSessionElementIds.forEach { workSessionElementId ->
            val element = findWorkSessionElementById(input.workSessionId, workSessionElementId);
            if (element != null && element.operation == Operation.CREATE) {
                removeBookmarkForElement(element.code, element.elementType)
            }
        }
    }

    /**
     * Each call fetches the whole session's element list, with no type or code filter and capped
     * at PAGE_REQUEST_MAX entries, and then searches it by id. This means one query per requested
     * id. An id that is not in that page gives null, and that element's bookmarks are kept.
     */
    private fun findWorkSessionElementById(workSessionId: Int, workSessionElementId: Int): WorkSessionElement? {
        val result = getWorkSessionElementsPort.handle(
            GetWorkSessionElementsEvent(
                WorkSessionId(workSessionId),
                Filters(null, null),
                PAGE_REQUEST_MAX
            )
        )

        return result.entries
            .map { mapToWorkSessionElement(it) }
            .firstOrNull { it.id == workSessionElementId }
    }

    private fun mapToWorkSessionElement(domainElement: DomainWorkSessionElement) = WorkSessionElement(
        domainElement.id,
        domainElement.code,
        domainElement.operation,
        domainElement.createDate,
        domainElement.operationDate,
        getElementTypeFromDomainElement(domainElement),
        domainElement.regionVersion,
        domainElement.groupId,
        domainElement.profileCode
    )

    /**
     * The when has no else branch, so it compiles only while these four classes cover every
     * subtype of the domain element; a new subtype needs a branch here and in the other mappings.
     */
    private fun getElementTypeFromDomainElement(element: DomainWorkSessionElement): ElementType =
        when (element) {
            is DecisionTable -> ElementType.DECISION_TABLE
            is StudioFunction -> ElementType.FUNCTION
            is StudioFlow -> ElementType.FLOW
            is Domain -> ElementType.DOMAIN
        }

    private fun removeBookmarkForElement(code: String, elementType: ElementType) {
        // Every bookmark is loaded again for each created element. For example, a FLOW element
        // first keeps only FLOW bookmarks and then only those whose flow filter code matches the
        // element's code.
        getBookmarkListPort.handle(GetBookmarkListEvent())
            .filter { convertElementTypeToBookmarkType(elementType) == it.type }
            .filter { isBookmarkForElement(it.type, code, it)}
            .forEach { deleteBookmarkPort.handle(DeleteBookmarkEvent(it.id)) }
    }

    private fun isBookmarkForElement(
        type: BookmarkType, code: String, bookmark: BookmarkResult
    ): Boolean {
        // Domain bookmarks match on filter name and the others on filter code. A missing filter
        // gives null, which never equals code, so the bookmark is kept. Stored flow codes carry
        // the flow prefix, so flow codes are compared without it.
        return when (type) {
            BookmarkType.DECISION_TABLE -> bookmark.decisionTableFilter?.code == code
            BookmarkType.FUNCTION -> bookmark.functionFilter?.code == code
            BookmarkType.FLOW -> FlowPrefix.withoutPrefix(bookmark.flowFilter?.code) == FlowPrefix.withoutPrefix(code)
            BookmarkType.DOMAIN -> bookmark.domainFilter?.name == code
            else -> false
        }
    }

    /**
     * This is the inverse of the element-type mapping above, and it is also exhaustive, so each
     * element type has exactly one bookmark type.
     */
    private fun convertElementTypeToBookmarkType(elementType: ElementType): BookmarkType =
        when (elementType) {
            ElementType.DECISION_TABLE -> BookmarkType.DECISION_TABLE
            ElementType.FUNCTION -> BookmarkType.FUNCTION
            ElementType.FLOW -> BookmarkType.FLOW
            ElementType.DOMAIN -> BookmarkType.DOMAIN
        }
}
