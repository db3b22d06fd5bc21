/*
 * Holds a batch of session headers to publish and builds the publish command from them.
 */
package io.oblevik.studio.app.worksession.`in`.adapter.mvc

import io.oblevik.studio.app.worksession.dto.PublishMultipleWorkSessionCommand

import jakarta.validation.Valid
import jakarta.validation.constraints.NotEmpty

import java.util.Locale

data class PublishMultipleWorkSessionRequest(
    @field:Valid
    @field:NotEmpty
    val sessions: List<WorkSessionHeaderRequest>,
) {
    /**
     * The locale comes from the caller, not the body, and headers keep their order.
     */
    fun toCommand(locale: Locale) = PublishMultipleWorkSessionCommand(
        sessions = sessions.map(WorkSessionHeaderRequest::toDomainObject),
        locale = locale,
    )
}
