/*
 * Deletes a bookmark by wrapping the command's id in an event for the outgoing deletion port.
 */
package io.oblevik.studio.app.bookmark.usecases

import io.oblevik.studio.app.bookmark.dto.DeleteBookmarkCommand
import io.oblevik.studio.app.bookmark.dto.DeleteBookmarkResult
import io.oblevik.studio.app.bookmark.out.port.DeleteBookmarkEvent
import io.oblevik.studio.app.bookmark.out.port.DeleteBookmarkPort
import io.oblevik.studio.app.common.UseCase

class DeleteBookmarkUseCase(
    private val deleteBookmarkPort: DeleteBookmarkPort
) : UseCase<DeleteBookmarkCommand, DeleteBookmarkResult> {

    override fun handle(input: DeleteBookmarkCommand): DeleteBookmarkResult {
        val event = DeleteBookmarkEvent(input.bookmarkId)
        deleteBookmarkPort.handle(event)
        // Success is reported whenever the port returns normally; an unknown id is not checked
        // here.
        return DeleteBookmarkResult.SUCCESS
    }
}
