/*
 * Creates a bookmark by wrapping the command and the current user's login into an event for the
 * outgoing creation port.
 */
package io.oblevik.studio.app.bookmark.usecases

import io.oblevik.studio.app.bookmark.dto.CreateBookmarkCommand
import io.oblevik.studio.app.bookmark.dto.CreateBookmarkResult
import io.oblevik.studio.app.bookmark.out.port.CreateBookmarkEvent
import io.oblevik.studio.app.bookmark.out.port.CreateBookmarkPort
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.SecurityProvider

class CreateBookmarkUseCase(
    private val createBookmarkPort: CreateBookmarkPort,
    private val securityProvider : SecurityProvider
) : UseCase<CreateBookmarkCommand, CreateBookmarkResult> {

    override fun handle(input: CreateBookmarkCommand): CreateBookmarkResult {
        val event = CreateBookmarkEvent.from(input, securityProvider.currentUserLogin)
        createBookmarkPort.handle(event)
        // Success is returned whenever the port call returns normally; if the port throws, the
        // exception propagates instead.
        return CreateBookmarkResult.SUCCESS
    }
}
