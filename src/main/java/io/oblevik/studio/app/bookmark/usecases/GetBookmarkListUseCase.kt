/*
 * Lists bookmarks: the query converts itself to a port event, and the port's results are wrapped
 * in a list result.
 */
package io.oblevik.studio.app.bookmark.usecases

import io.oblevik.studio.app.bookmark.dto.GetBookmarkListQuery
import io.oblevik.studio.app.bookmark.dto.GetBookmarkListResult
import io.oblevik.studio.app.bookmark.out.port.GetBookmarkListPort
import io.oblevik.studio.app.common.UseCase

class GetBookmarkListUseCase(
    private val getBookmarkListPort: GetBookmarkListPort
) : UseCase<GetBookmarkListQuery, GetBookmarkListResult> {

    override fun handle(input: GetBookmarkListQuery): GetBookmarkListResult {
        val event = input.toEvent()
        // The port's list goes into the result as is, with no filtering or sorting here.
        return GetBookmarkListResult(getBookmarkListPort.handle(event))
    }
}
