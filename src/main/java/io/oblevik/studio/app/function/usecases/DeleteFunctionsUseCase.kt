/*
 * Deletes a batch of functions and then removes any function bookmarks that point at them. handle
 * runs three steps in order: an access check for the profile, the function deletion through its
 * port, and a bookmark cleanup for each code. Bookmark cleanup only starts after the deletion port
 * returns, so a failed check or deletion leaves bookmarks untouched.
 */
package io.oblevik.studio.app.function.usecases

import io.oblevik.studio.app.bookmark.dto.BookmarkType
import io.oblevik.studio.app.bookmark.out.port.DeleteBookmarkEvent
import io.oblevik.studio.app.bookmark.out.port.DeleteBookmarkPort
import io.oblevik.studio.app.bookmark.out.port.GetBookmarkListEvent
import io.oblevik.studio.app.bookmark.out.port.GetBookmarkListPort
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.function.dto.DeleteFunctionsCommand
import io.oblevik.studio.app.function.dto.DeleteFunctionsResult
import io.oblevik.studio.app.function.out.port.DeleteFunctionsPort
import io.oblevik.studio.app.security.AuthorizationFacade

class DeleteFunctionsUseCase(
    private val deleteFunctionsPort: DeleteFunctionsPort,
    private val getBookmarkListPort: GetBookmarkListPort,
    private val deleteBookmarkPort: DeleteBookmarkPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<DeleteFunctionsCommand, DeleteFunctionsResult> {

    override fun handle(input: DeleteFunctionsCommand): DeleteFunctionsResult {
        // Duplicate codes collapse in the set passed to the check, but the unchanged list is still
        // used for deletion and bookmark cleanup.
        authorizationFacade.checkDeleteFunctionsAccess(input.codes.toSet(), input.profileCode)
        deleteFunctionsPort.handle(input.toEvent())
        // Each code triggers its own bookmark lookup, so the full bookmark list is fetched once
        // per code.
        input.codes.forEach { removeBookmark(it) }
        return DeleteFunctionsResult.SUCCESS
    }

    private fun removeBookmark(functionCode: String) {
        // A bookmark is deleted only if it is a function bookmark whose filter code equals
        // functionCode; a null filter never matches.
        getBookmarkListPort.handle(GetBookmarkListEvent())
            .filter { it.type == BookmarkType.FUNCTION }
            .filter { it.functionFilter?.code == functionCode }
            .forEach { deleteBookmarkPort.handle(DeleteBookmarkEvent(it.id)) }
    }
}
