/*
 * Request body for creating a bookmark. Name and type are nullable in Kotlin, so a missing value
 * still deserializes and is then rejected by NotBlank or NotNull on the field during validation.
 * Description and every filter are optional.
 */
package io.oblevik.studio.app.bookmark.`in`.adapter.mvc

import io.oblevik.studio.app.bookmark.dto.BookmarkType
import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.NotNull

data class CreateBookmarkRequest(
        @field:NotBlank val name: String?,
        @field:NotNull val type: BookmarkType?,
        val description: String?,
        val domainFilter: DomainFilter?,
        val decisionTableFilter: DecisionTableFilter?,
        val functionFilter: FunctionFilter?,
        val functionListFilter: FunctionListFilter?,
        val sessionListFilter: WorkSessionListFilter?,
        val decisionTableListFilter: DecisionTableListFilter?,
        val flowFilter: FlowFilter?,
        val flowListFilter: FlowListFilter?
)
