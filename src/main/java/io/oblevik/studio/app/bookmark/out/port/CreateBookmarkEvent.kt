/*
 * Bundles what an outgoing port needs to store a new bookmark: the command's profile code, name,
 * type and description, every filter, and an owner login. The companion factory copies the command
 * field for field and takes the owner from a separate login argument, so the caller supplies
 * identity apart from the request data.
 */
package io.oblevik.studio.app.bookmark.out.port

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

class CreateBookmarkEvent(
    val profileCode: String?,
    val name: String,
    val type: BookmarkType,
    val description: String?,
    val owner: String,

    val domainFilter: DomainFilter?,
    val decisionTableFilter: DecisionTableFilter?,
    val functionFilter: FunctionFilter?,

    val functionListFilter: FunctionListFilter?,
    val sessionListFilter: WorkSessionListFilter?,

    val decisionTableListFilter: DecisionTableListFilter?,
    val flowFilter: FlowFilter?,
    val flowListFilter: FlowListFilter?
) {
    companion object {
        /**
         * Arguments are passed by position, so their order must follow the constructor's parameter
         * list; swapping name and the login, both non-null strings, would still compile but store
         * wrong data.
         */
        fun from(input : CreateBookmarkCommand, userLogin: String) : CreateBookmarkEvent {
            return CreateBookmarkEvent(
                input.profileCode, input.name, input.type, input.description, userLogin,
                input.domainFilter, input.decisionTableFilter, input.functionFilter, input.functionListFilter,
                input.sessionListFilter, input.decisionTableListFilter, input.flowFilter, input.flowListFilter
            )
        }
    }
}
