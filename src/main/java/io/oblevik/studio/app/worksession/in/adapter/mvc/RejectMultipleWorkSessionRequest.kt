/*
 * Holds a batch of session headers to reject and builds the reject command from them.
 */
package io.oblevik.studio.app.worksession.`in`.adapter.mvc

import io.oblevik.studio.app.worksession.dto.RejectMultipleWorkSessionCommand

import jakarta.validation.Valid
import jakarta.validation.constraints.NotEmpty

import java.util.Locale

data class RejectMultipleWorkSessionRequest(
    @field:Valid
    @field:NotEmpty
    val sessions: List<WorkSessionHeaderRequest>,
) {
    /**
     * The locale comes from the caller, not the body, and headers keep their order.
     */
    fun toCommand(locale: Locale) = RejectMultipleWorkSessionCommand(
        sessions = sessions.map(WorkSessionHeaderRequest::toDomainObject),
        locale = locale,
    )
}
