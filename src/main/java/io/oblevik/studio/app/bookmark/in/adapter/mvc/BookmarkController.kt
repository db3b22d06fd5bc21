/*
 * Serves the bookmark REST endpoints under the bookmarks path. Every handler first logs the call
 * through RequestLogger, then builds a query or command and passes it to BookmarkFacade. It then
 * converts the facade's result into a response type. The controller holds only the injected facade
 * and a logger shared by all instances.
 */
package io.oblevik.studio.app.bookmark.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KLogger
import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.bookmark.dto.CreateBookmarkCommand
import io.oblevik.studio.app.bookmark.dto.DeleteBookmarkCommand
import io.oblevik.studio.app.bookmark.dto.GetBookmarkListQuery
import io.oblevik.studio.app.bookmark.usecases.BookmarkFacade
import io.oblevik.studio.app.common.RequestLogger
import org.springframework.http.MediaType
import org.springframework.web.bind.annotation.DeleteMapping
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RestController

@RestController
@RequestMapping("bookmarks")
class BookmarkController(
    private val bookmarkFacade: BookmarkFacade
) : BookmarkRestApi {

    private companion object {
        private val logger: KLogger = KotlinLogging.logger {}
    }

    @GetMapping(produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getBookmarkList(): GetBookmarkListResponse {
        RequestLogger.logRequest(logger)
        // The query takes no arguments, so nothing from the HTTP request narrows the list at this
        // layer.
        val query = GetBookmarkListQuery()
        val result = bookmarkFacade.getBookmarkList(query)
        // Only the result's bookmarks list reaches the response mapper.
        return BookmarkResponseMapper.map(result.bookmarks)
    }

    @DeleteMapping(value = ["{bookmarkId}"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun deleteBookmark(@PathVariable bookmarkId: Int): DeleteBookmarkResponse {
        RequestLogger.logRequest(logger, "bookmarkId=$bookmarkId")
        val result = bookmarkFacade.delete(DeleteBookmarkCommand(bookmarkId = bookmarkId))
        return DeleteBookmarkResponse.from(result)
    }

    @PostMapping(
        consumes = [MediaType.APPLICATION_JSON_VALUE], produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    /**
     * profileCode is a nullable query parameter, so a request may leave it out, and null then goes
     * unchanged into the command.
     */
    override fun createBookmark(
        @RequestBody request: CreateBookmarkRequest,
        @RequestParam profileCode: String?
    ): CreateBookmarkResponse {
        // Logs the whole request through its toString before it is mapped.
        RequestLogger.logRequest(logger, request.toString())
        val command: CreateBookmarkCommand = BookmarkCommandMapper.map(request, profileCode)
        val result = bookmarkFacade.create(command)
        return CreateBookmarkResponse.from(result)
    }
}
