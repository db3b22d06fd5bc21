package io.oblevik.studio.app.worksession.usecases

import io.oblevik.studio.app.bookmark.dto.BookmarkResult
import io.oblevik.studio.app.bookmark.dto.BookmarkType
import io.oblevik.studio.app.bookmark.out.port.DeleteBookmarkEvent
import io.oblevik.studio.app.bookmark.out.port.DeleteBookmarkPort
import io.oblevik.studio.app.bookmark.out.port.GetBookmarkListEvent
import io.oblevik.studio.app.bookmark.out.port.GetBookmarkListPort
import io.oblevik.studio.app.common.PAGE_REQUEST_MAX
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.errorhandling.LocalizedMessageFactory
import io.oblevik.studio.app.exception.WorkSessionRejectFailedStudioException
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.worksession.dto.RejectMultipleWorkSessionCommand
import io.oblevik.studio.app.worksession.dto.RejectMultipleWorkSessionResult
import io.oblevik.studio.app.worksession.dto.RejectWorkSessionResult
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionElementsEvent
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionElementsEvent.Filters
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionElementsPort
import io.oblevik.studio.app.worksession.out.port.RejectWorkSessionEvent
import io.oblevik.studio.app.worksession.out.port.RejectWorkSessionPort
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.worksession.WorkSessionHeader
import io.oblevik.studio.domain.worksession.action.Status
import io.oblevik.studio.domain.worksession.vo.WorkSessionId
import jakarta.transaction.Transactional
import java.util.Locale

/**
 * Rejects several work sessions in one transaction. After each successful rejection it deletes
 * bookmarks to elements that the session created.
 */
class RejectMultipleWorkSessionUseCase (
    private val rejectWorkSessionPort: RejectWorkSessionPort,
    private val authorizationFacade: AuthorizationFacade,
    private val localizedMessageFactory: LocalizedMessageFactory,
    private val getWorkSessionElementsPort: GetWorkSessionElementsPort,
    private val getBookmarkListPort: GetBookmarkListPort,
    private val deleteBookmarkPort: DeleteBookmarkPort
) : UseCase<RejectMultipleWorkSessionCommand, RejectMultipleWorkSessionResult> {

    @Transactional
    override fun handle(input: RejectMultipleWorkSessionCommand): RejectMultipleWorkSessionResult {
        val sessions = input.sessions
        // Every session is access-checked before the first rejection starts, so no session is
        // rejected ahead of another session's check.
        sessions.forEach { authorizationFacade.checkRejectWorkSessionAccess(it.id) }
        val results = sessions.map { tryRejectWorkSession(it, input.locale) }
        return RejectMultipleWorkSessionResult(results)
    }

    /**
     * Only WorkSessionRejectFailedStudioException becomes a per-session result carrying a
     * localized message. Any other exception stops the whole batch.
     */
    private fun tryRejectWorkSession(command: WorkSessionHeader, locale: Locale) =
        try {
            // Bookmarks are selected before the reject call, which takes the session's elements
            // away, and deleted only after it succeeds.
            val bookmarksToRemove = bookmarksForCreatedElements(command)
            rejectWorkSessionPort.handle(
                RejectWorkSessionEvent(
                    id = command.id,
                    description = command.description
                )
            )
            bookmarksToRemove.forEach { deleteBookmarkPort.handle(DeleteBookmarkEvent(it.id)) }
            RejectWorkSessionResult(command.id)
        } catch (exception: WorkSessionRejectFailedStudioException) {
            val message = localizedMessageFactory.create(exception.messageCode, locale)
            RejectWorkSessionResult(command.id, message, Status.ERROR)
        }

    // Selects bookmarks that point to elements created within the session
    private fun bookmarksForCreatedElements(command: WorkSessionHeader): List<BookmarkResult> =
        // The full bookmark list is read again for each session. Bookmark types with no element
        // counterpart are dropped before the per-bookmark element query.
        getBookmarkListPort.handle(GetBookmarkListEvent())
            .filter { convertBookmarkTypeToElementType(it.type) != null }
            .filter { isBookmarkToRemove(command, it) }

    private fun isBookmarkToRemove(command: WorkSessionHeader, bookmark: BookmarkResult): Boolean {
        // Runs one element query per bookmark, filtered by element type and the code of the
        // element the bookmark's filter names, and capped at PAGE_REQUEST_MAX entries. The
        // bookmark is removed if any matching entry was a CREATE.
        val code = bookmarkedElementCode(bookmark) ?: return false
        val result = getWorkSessionElementsPort.handle(
            GetWorkSessionElementsEvent(
                WorkSessionId(command.id),
                Filters(
                    convertBookmarkTypeToElementType(bookmark.type),
                    code
                ),
                PAGE_REQUEST_MAX
            )
        )
        return result.entries.any { it.operation == Operation.CREATE }
    }

    /**
     * The code of the element a bookmark points to, as the element removal matches it: the
     * filter's code, or a domain filter's name. Null when the bookmark has no such filter.
     */
    private fun bookmarkedElementCode(bookmark: BookmarkResult): String? =
        when (bookmark.type) {
            BookmarkType.DECISION_TABLE -> bookmark.decisionTableFilter?.code
            BookmarkType.FUNCTION -> bookmark.functionFilter?.code
            BookmarkType.FLOW -> bookmark.flowFilter?.code
            BookmarkType.DOMAIN -> bookmark.domainFilter?.name
            else -> null
        }

    /**
     * Returns null for any bookmark type other than these four, which excludes that bookmark from
     * removal.
     */
    private fun convertBookmarkTypeToElementType(bookmarkType: BookmarkType) =
        when (bookmarkType) {
            BookmarkType.DECISION_TABLE -> ElementType.DECISION_TABLE
            BookmarkType.FUNCTION -> ElementType.FUNCTION
            BookmarkType.FLOW -> ElementType.FLOW
            BookmarkType.DOMAIN -> ElementType.DOMAIN
            else -> null
        }
}
