/*
 * Implements the bookmark facade by forwarding each operation unchanged to its own use case, with
 * no checks, mapping or shared state between them. The three use cases come in through the
 * constructor, so the wiring decides which ports back them, and the facade keeps no logic of its
 * own.
 */
package io.oblevik.studio.app.bookmark.usecases

import io.oblevik.studio.app.bookmark.dto.CreateBookmarkCommand
import io.oblevik.studio.app.bookmark.dto.CreateBookmarkResult
import io.oblevik.studio.app.bookmark.dto.DeleteBookmarkCommand
import io.oblevik.studio.app.bookmark.dto.DeleteBookmarkResult
import io.oblevik.studio.app.bookmark.dto.GetBookmarkListQuery
import io.oblevik.studio.app.bookmark.dto.GetBookmarkListResult

class DefaultBookmarkFacade(
    private val getBookmarkListUseCase: GetBookmarkListUseCase,
    private val deleteBookmarkUseCase: DeleteBookmarkUseCase,
    private val createBookmarkUseCase: CreateBookmarkUseCase
) : BookmarkFacade {

    override fun getBookmarkList(query: GetBookmarkListQuery): GetBookmarkListResult {
        return getBookmarkListUseCase.handle(query)
    }

    override fun delete(command: DeleteBookmarkCommand): DeleteBookmarkResult {
        return deleteBookmarkUseCase.handle(command)
    }

    override fun create(command: CreateBookmarkCommand): CreateBookmarkResult {
        return createBookmarkUseCase.handle(command)
    }
}
