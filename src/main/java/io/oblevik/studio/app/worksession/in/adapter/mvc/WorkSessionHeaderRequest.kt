/*
 * Holds a work session id and an optional description from a request, and converts them into the
 * domain WorkSessionHeader.
 */
package io.oblevik.studio.app.worksession.`in`.adapter.mvc

import io.oblevik.studio.domain.worksession.WorkSessionHeader
import jakarta.validation.constraints.Size

data class WorkSessionHeaderRequest(
    val id: Int,

    @field: Size(max = 512)
    val description: String?,
) {
    /**
     * Copies both fields as they are; the 512-character limit is checked only by bean validation,
     * not here.
     */
    fun toDomainObject() = WorkSessionHeader(
        id = this.id,
        description = this.description,
    )
}
