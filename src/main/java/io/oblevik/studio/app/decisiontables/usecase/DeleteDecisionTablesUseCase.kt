/*
 * Deletes a batch of decision tables for one profile. handle first checks delete access for all
 * codes. It then rejects the whole batch if any code is a dictionary that still has usages; a
 * dictionary here is a table whose lookup returns a UserDefinedType. Only after that does it
 * delete the tables in one port call and drop bookmarks that point to them. Because validation
 * runs before deletion, one used dictionary stops every code in the request from being deleted.
 */
package io.oblevik.studio.app.decisiontables.usecase

import io.oblevik.studio.app.bookmark.dto.BookmarkType
import io.oblevik.studio.app.bookmark.out.port.DeleteBookmarkEvent
import io.oblevik.studio.app.bookmark.out.port.DeleteBookmarkPort
import io.oblevik.studio.app.bookmark.out.port.GetBookmarkListEvent
import io.oblevik.studio.app.bookmark.out.port.GetBookmarkListPort
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.dto.DeleteDecisionTablesCommand
import io.oblevik.studio.app.decisiontables.dto.DeleteDecisionTablesResult
import io.oblevik.studio.app.decisiontables.out.port.DeleteDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.DeleteDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.dictionary.out.GetDictionaryUsagesEvent
import io.oblevik.studio.app.dictionary.out.GetDictionaryUsagesPort
import io.oblevik.studio.app.exception.DictionaryCannotBeDeletedException
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.decisiontables.UserDefinedType

import jakarta.transaction.Transactional

open class DeleteDecisionTablesUseCase(
    private val deleteDecisionTablePort: DeleteDecisionTablePort,
    private val getBookmarkListPort: GetBookmarkListPort,
    private val deleteBookmarkPort: DeleteBookmarkPort,
    private val authorizationFacade: AuthorizationFacade,
    private val getDecisionTablePort: GetDecisionTablePort,
    private val getDictionaryUsagesPort: GetDictionaryUsagesPort,
) : UseCase<DeleteDecisionTablesCommand, DeleteDecisionTablesResult> {
    @Transactional
    override fun handle(input: DeleteDecisionTablesCommand): DeleteDecisionTablesResult {
        // Access is checked before any table or usage lookup, so an unauthorized caller triggers
        // no reads.
        authorizationFacade.checkDeleteDecisionTablesAccess(input.codes, input.profileCode)
        validate(input)
        val event = DeleteDecisionTableEvent(input.codes, input.profileCode)
        deleteDecisionTablePort.handle(event)
        // Runs only after the delete port returns. Each code triggers its own full bookmark fetch,
        // so three codes cost three bookmark list reads.
        input.codes.forEach { removeBookmark(it) }
        return DeleteDecisionTablesResult.SUCCESS
    }

    // Dictionaries that are still in use must not be deleted
    private fun validate(input: DeleteDecisionTablesCommand) {
        // For example, take codes [A, B] where only B is a dictionary with two usages. Both A and
        // B are fetched to test their type, B's usages come back non-empty, and the exception
        // aborts before anything is deleted.
        input.codes
            .filter { isDictionary(it, input.profileCode) }
            .forEach { checkIfDictionaryIsUsed(it) }
    }

    /**
     * profileCode may be null and is passed to the lookup unchanged.
     */
    private fun isDictionary(code: String, profileCode: String?) =
        getDecisionTablePort.handle(GetDecisionTableEvent(code, profileCode)) is UserDefinedType

    private fun checkIfDictionaryIsUsed(code: String) {
        val usages = getDictionaryUsagesPort.handle(GetDictionaryUsagesEvent(code))
        if (usages.isNotEmpty()) {
            // The exception carries the code and its usage list. Only the first used dictionary,
            // in input order, is reported.
            throw DictionaryCannotBeDeletedException(code, usages)
        }
    }

    private fun removeBookmark(decisionTableCode: String) {
        // All bookmarks are fetched regardless of type and then narrowed to decision-table
        // bookmarks.
        val decisionTableBookmarks = getBookmarkListPort.handle(GetBookmarkListEvent())
            .filter { it.type == BookmarkType.DECISION_TABLE }
        // Bookmarks whose decisionTableFilter is null never match, so they are kept.
        decisionTableBookmarks
            .filter { it.decisionTableFilter?.code == decisionTableCode }
            .forEach { deleteBookmarkPort.handle(DeleteBookmarkEvent(it.id)) }
    }
}
