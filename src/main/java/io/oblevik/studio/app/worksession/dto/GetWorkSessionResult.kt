/*
 * Carries one work session's details; as a plain class it gets no generated equals, hashCode, copy
 * or toString.
 */
package io.oblevik.studio.app.worksession.dto

import io.oblevik.studio.domain.commons.Status
import io.oblevik.studio.domain.worksession.WorkSessionHeader
import java.time.LocalDateTime

class GetWorkSessionResult(
        val header: WorkSessionHeader,
        val startDate: LocalDateTime,
        val endDate: LocalDateTime?,
        val status: Status,
        val userName: String,
        val elements: Long,
        val remote: Boolean)
