/*
 * Describes one element inside a work session: what it is, which operation applies to it, when it
 * was created and operated on, and its optional region version, group and profile.
 */
package io.oblevik.studio.app.worksession.dto

import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.commons.Operation
import java.time.LocalDateTime

/**
 * As a data class, its equality and copy cover all nine fields, including both timestamps; region
 * version, group id and profile code may be null.
 */
data class WorkSessionElement(val id: Int,
                              val code: String,
                              val operation: Operation,
                              val createDate: LocalDateTime,
                              val operationDate: LocalDateTime,
                              val elementType: ElementType,
                              val regionVersion: String?,
                              val groupId: Int?,
                              val profileCode: String?,
)
